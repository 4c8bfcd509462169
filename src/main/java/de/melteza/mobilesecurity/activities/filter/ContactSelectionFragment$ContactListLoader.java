package de.melteza.mobilesecurity.activities.filter;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport.InterestingConfigChanges;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stored numbers of the edited group (ContactSelectionFragment.filterGroup). They also
 * become the fragment's groupContacts, which select-all and the picker result work on.
 */
public class ContactSelectionFragment$ContactListLoader extends AsyncTaskLoader<List<FilterGroupContact>>
{
    /**
     * Last delivered result. null means nothing has been loaded yet, which forces a load on start.
     */
    List<FilterGroupContact> contacts;
    final InterestingConfigChanges configChanges = new InterestingConfigChanges();

    public ContactSelectionFragment$ContactListLoader(Context context)
    {
        super(context);
    }

    @Override
    public List<FilterGroupContact> loadInBackground()
    {
        List<FilterGroupContact> loaded = new ArrayList<FilterGroupContact>();
        FilterGroup group = ContactSelectionFragment.filterGroup;
        if( group != null )
        {
            loaded.addAll(group.getRefreshedContacts(getContext()));
        }
        ContactSelectionFragment.groupContacts = new ArrayList<FilterGroupContact>(loaded);
        return loaded;
    }

    @Override
    public void deliverResult(List<FilterGroupContact> data)
    {
        if( isReset() )
        {
            // An async query came in while the loader is stopped.
            return;
        }
        contacts = data;
        if( isStarted() )
        {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading()
    {
        if( contacts != null )
        {
            deliverResult(contacts);
        }
        boolean configChange = configChanges.applyNewConfig(getContext().getResources());
        if( takeContentChanged() || contacts == null || configChange )
        {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading()
    {
        cancelLoad();
    }

    @Override
    protected void onReset()
    {
        super.onReset();
        onStopLoading();
        contacts = null;
    }
}

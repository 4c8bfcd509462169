/*
 * Saves the URL and title typed into the edit dialog as a URL entry, then makes the dialog's
 * fragment reload its list. On a click it checks that both fields hold text. It builds an entity
 * with the dialog's id (only when positive), the lowercased URL, the dialog's mode as type, the
 * current time and the title. It writes the entity through a new database object, closes that
 * object and restarts loader 0 on the fragment.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Date;

//=====================================================================================================================
class EditUrlSaveListener implements DialogInterface.OnClickListener
        {
            final BrowserUrlListFragment.BrowserEditUrlDialog dialog;
            final EditText urlText;
            final EditText titleText;

            EditUrlSaveListener(BrowserUrlListFragment.BrowserEditUrlDialog dialog, EditText urlText, EditText titleText)
                {
                this.dialog = dialog;
                this.urlText = urlText;
                this.titleText = titleText;
                }


            @Override
            public void onClick(DialogInterface dialog, int which)
                {
                // If either field is empty the click writes nothing and the list is not reloaded.
                if (!"".equals(urlText.getText().toString()) && !"".equals(titleText.getText().toString()))
                    {
                    BrowserDatabase database = new BrowserDatabase(this.dialog.getActivity());
                    UrlBean entity = new UrlBean();
                    // Only a positive dialog id is copied onto the entity; for 0 or a negative id
                    // the entity keeps the id UrlBean starts with.
                    if (this.dialog.id > 0)
                        {
                        entity.setId(this.dialog.id);
                        }
                    // The URL is stored lowercased, so "Example.COM/Path" is saved as
                    // "example.com/path"; the title keeps its case.
                    entity.setUrl(urlText.getText().toString().toLowerCase());
                    entity.setType(this.dialog.extraMode);
                    entity.setDate(new Date());
                    entity.setTitle(titleText.getText().toString());

                    database.addUrlToDB(entity);
                    database.close();
                    // Restarting loader 0 with the fragment as callback makes the list query the
                    // database again after the write.
                    this.dialog.fragment.getLoaderManager().restartLoader(0, null, this.dialog.fragment);
                    }
                }
            }
//=====================================================================================================================

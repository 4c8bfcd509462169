package de.melteza.mobilesecurity.scan;

import android.text.TextUtils;

import de.melteza.mobilesecurity.sigfile.MalwareName;

/**
 * Contains information about a malware infection.
 */
public class AppInfection extends MalwareInfection
    {
    /**
     * The constructor always replaces these defaults. Because equals calls methods on both fields,
     * callers must pass non-null strings.
     */
    private String packageName       = "";
    private String objectDescription = "";

    /**
     * Initializes a malware infection.
     * 
     * @param virusBaseName
     *            The more generic name about the threat.
     * @param activeCWName
     *            The CloudWall specific name about the threat.
     * @param clientName
     *            The client specific name about the threat.
     * @param appName
     *            The application label, might be the same as the package name.
     * @param packageName
     *            The package name of the infected app.
     * @param objectDescription
     *            Path to infected object
     * @param type
     *            Type of malware
     */
    public AppInfection(MalwareName virusBaseName, MalwareName activeCWName, MalwareName clientName, String appName,
            String packageName, String objectDescription, String type)
        {
        super(virusBaseName, activeCWName, clientName, appName, type);
        this.packageName = packageName;
        this.objectDescription = objectDescription;
        }

    /**
     * @return The package name of the infected app.
     */
    public String getPackageName()
        {
        return this.packageName;
        }

    @Override
    public String getInfectedObjectDescription()
        {
        // A null or empty description falls back to the package name. For example, "" yields the
        // package name.
        if (TextUtils.isEmpty(this.objectDescription))
            {
            return getPackageName();
            }
        else
            {
            return this.objectDescription;
            }
        }

    /**
     * Two infections are equal when package name and description match, ignoring case. Malware
     * names, app name and type are not compared.
     */
    @Override
    public boolean equals(Object object)
        {
        if (object instanceof AppInfection)
            {
            AppInfection other = (AppInfection)object;
            return other.packageName.equalsIgnoreCase(packageName)
                    && other.objectDescription.equalsIgnoreCase(objectDescription);
            }
        return false;
        }

    @Override
    public int hashCode()
        {
        return 31 * caseInsensitiveHash(packageName) + caseInsensitiveHash(objectDescription);
        }

    private static int caseInsensitiveHash(String value)
        {
        int hash = 0;
        for (int i = 0; i < value.length(); i++)
            {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
            }
        return hash;
        }
    }

package de.melteza.mobilesecurity.scan;

import de.melteza.mobilesecurity.sigfile.MalwareName;

/**
 * Contains information about an infected file.
 */
public class FileInfection extends MalwareInfection
    {
    private final String fileName;

    /**
     * @param extraInfo
     *            Extra information about the file, e.g. the entry inside an archive.
     * @param fileName
     *            Path of the infected file.
     * @param hash
     *            Hash of the file.
     */
    public FileInfection(MalwareName virusBaseName, MalwareName activeCWName, MalwareName clientName,
            String extraInfo, String fileName, String hash)
        {
        super(virusBaseName, activeCWName, clientName, extraInfo, hash);
        this.fileName = fileName;
        }

    /**
     * @return Path of the infected file.
     */
    public String getFileName()
        {
        return this.fileName;
        }

    @Override
    public String getInfectedObjectDescription()
        {
        return this.fileName;
        }

    /**
     * Two file infections are equal when they name the same path.
     */
    @Override
    public boolean equals(Object object)
        {
        return object instanceof FileInfection && ((FileInfection)object).fileName.equals(this.fileName);
        }

    @Override
    public int hashCode()
        {
        return this.fileName.hashCode();
        }
    }

package de.melteza.mobilesecurity.activities.browser;

/**
 * A page verifier: each page start is checked by URL and by content, and the verifier is told
 * whether the page was accepted or rejected.
 */
public interface WebVerifiable {

    void onAccept();

    void onReject();

    boolean verifyUrl(String pUrl);

    boolean verifyDocumentContent(String pDocumentContent);

    String validateAndCorrectUrl(String pUrl);
}

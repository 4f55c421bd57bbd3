package com.pelbelia.common;

/**
 * The web pages that the app opens; they live on the app's own server.
 */
public final class HtmlConfig {

    private static final String PAGE = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Page&a=";

    public static final String INTRODUCE = PAGE + "introduce";
    public static final String QUESTIONS = PAGE + "questions";
    public static final String CONTACT_SERVIDE = PAGE + "contactService";
    public static final String FEEDBACK = PAGE + "feedback";
    public static final String PRIVACY_AGREEMENT = PAGE + "privacyAgreement";
    public static final String SERVICE_AGREEMENT = PAGE + "serviceAgreement";
    public static final String SELF_DISCIPLINE = PAGE + "selfDiscipline";
}

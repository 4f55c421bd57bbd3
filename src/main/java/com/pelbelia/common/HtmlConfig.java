/*
 * URLs of the app's web pages, built once when the class loads from CommonAppConfig.HOST and
 * SHOP_HOST. Loading this class also loads CommonAppConfig, so it carries the same start-up
 * precondition.
 */
package com.pelbelia.common;

/**
 * The web pages that the app opens; they live on the app's own server and the mall's.
 */
public final class HtmlConfig {

    /**
     * Each page URL ends in an action name after "a=", e.g. INTRODUCE is HOST +
     * "/index.php?g=Appapi&m=Page&a=introduce".
     */
    private static final String PAGE = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Page&a=";
    private static final String MALL = CommonAppConfig.SHOP_HOST + "/mobile/";

    public static final String INTRODUCE = PAGE + "introduce";
    public static final String QUESTIONS = PAGE + "questions";
    public static final String CONTACT_SERVIDE = PAGE + "contactService";
    public static final String FEEDBACK = PAGE + "feedback";
    public static final String PRIVACY_AGREEMENT = PAGE + "privacyAgreement";
    public static final String SERVICE_AGREEMENT = PAGE + "serviceAgreement";
    public static final String SELF_DISCIPLINE = PAGE + "selfDiscipline";
    public static final String MAKE_MONEY = PAGE + "makeMoney";
    public static final String ALI_PAY_NOTIFY_URL = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Pay&a=notify_ali";
    /**
     * The mall URLs already carry a query, so WebViewActivity.forward appends the login with "&"
     * rather than "?".
     */
    public static final String SHOPPING_CAR = MALL + "flow.php?islogin=1";
    public static final String SHOPPING_MALL_SEARCH = MALL + "search.php?islogin=1";
    public static final String SHOPPING_MALL_TB = MALL + "taobao.php?islogin=1";
    public static final String SHOPPING_MALL_TYPE = MALL + "category.php?islogin=1";
    public static final String SHOPPING_MALL_WPH = MALL + "vip.php?islogin=1";
}

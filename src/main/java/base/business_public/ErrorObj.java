package base.business_public;

/**
 * One entry of an error table: its code and its texts.
 */
public class ErrorObj {
    public int error_num;
    public String lang_type;
    public String error_cat;
    public String error_lev;
    public String error_for_user;
    public String error_for_tech;
    public String handle_method;

    /**
     * Every text starts null and error_num zero; callers set the public fields.
     */
    public ErrorObj() {
    }
}

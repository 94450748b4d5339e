/*
 * Holds a login response's fields, all as Strings, including the session id and member id, with
 * getters, setters and two constructors. Values are stored as given, with no checks.
 */
package com.zenvelio.zenvelio.bean;

public class LoginBean {

    private String birthday;
    private String flag;
    private String image;
    private String member_id;
    private String phone_number;
    private String return_code;
    private String session_id;
    private String sex;
    private String show_name;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getFlag() {
        return flag;
    }

    public String getImage() {
        return image;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getReturn_code() {
        return return_code;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getSex() {
        return sex;
    }

    public String getShow_name() {
        return show_name;
    }

    /**
     * Assigns the nine arguments to the fields in the same order as the parameters. Because every
     * parameter is a String, swapping two arguments still compiles and silently stores values in
     * the wrong fields.
     */
    public LoginBean(String birthday, String flag, String image, String member_id, String phone_number, String return_code, String session_id, String sex, String show_name) {

        this.birthday = birthday;
        this.flag = flag;
        this.image = image;
        this.member_id = member_id;
        this.phone_number = phone_number;
        this.return_code = return_code;
        this.session_id = session_id;
        this.sex = sex;
        this.show_name = show_name;
    }

    /**
     * Declaring the nine-argument constructor removes Java's implicit no-argument one, so this
     * empty constructor is what allows creating a blank bean and filling it with setters. All
     * fields then start null.
     */
    public LoginBean() {


    }
}

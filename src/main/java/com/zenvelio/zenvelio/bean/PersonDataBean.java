/*
 * Holds a personal profile response: a flag, a modify value, a phone number, a return code, a
 * session id and a nested member object with profile details and body measurements, all held as
 * Strings. The classes only store and return values, with no validation, unit conversion or
 * copying, so every field may be null until set.
 */
package com.zenvelio.zenvelio.bean;

public class PersonDataBean {

    private String flag;
    /**
     * Null until setMember is called. getMember returns the stored object itself, so edits made
     * through it show up here.
     */
    private Member member;
    /**
     * Kept as text; the bean does not interpret it.
     */
    private String modify;
    /**
     * Separate from the member's own phone_number, so setting one leaves the other unchanged and
     * the two can differ.
     */
    private String phone_number;
    private String return_code;
    private String session_id;

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setModify(String modify) {
        this.modify = modify;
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

    public String getFlag() {
        return flag;
    }

    public String getModify() {
        return modify;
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

    /**
     * A static nested class, so a Member can be built and filled without an outer bean.
     */
    public static class Member {

        private String address;
        /**
         * Age and birthday are stored independently; nothing here derives one from the other or
         * keeps them consistent.
         */
        private String age;
        private String birthday;
        /**
         * This field and the height, hips, thigh, waist and weight fields are Strings with no unit
         * or range check, so callers must parse them and handle null or non-numeric text.
         */
        private String bust_size;
        private String bust_size_bottom;
        private String height;
        private String hips_size;
        /**
         * Stored as given, with no format check.
         */
        private String image;
        /**
         * Name, nick_name and show_name are three separate fields, and none is filled from
         * another.
         */
        private String name;
        private String nick_name;
        private String phone_number;
        private String sex;
        private String show_name;
        private String thigh_size;
        private String waist_size;
        private String wechat;
        private String weight;

        /**
         * Each setter below overwrites its field with no check, so passing null clears a stored
         * value.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setBust_size(String bust_size) {
            this.bust_size = bust_size;
        }

        public void setBust_size_bottom(String bust_size_bottom) {
            this.bust_size_bottom = bust_size_bottom;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setHips_size(String hips_size) {
            this.hips_size = hips_size;
        }


        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }

        public void setThigh_size(String thigh_size) {
            this.thigh_size = thigh_size;
        }

        public void setWaist_size(String waist_size) {
            this.waist_size = waist_size;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        /**
         * Getters return stored values unchanged, and an unset field reads back null.
         */
        public String getAddress() {
            return address;
        }

        public String getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getBust_size() {
            return bust_size;
        }

        public String getBust_size_bottom() {
            return bust_size_bottom;
        }

        public String getHeight() {
            return height;
        }

        public String getHips_size() {
            return hips_size;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getSex() {
            return sex;
        }

        public String getShow_name() {
            return show_name;
        }

        public String getThigh_size() {
            return thigh_size;
        }

        public String getWaist_size() {
            return waist_size;
        }

        public String getWechat() {
            return wechat;
        }

        public String getWeight() {
            return weight;
        }
    }
}

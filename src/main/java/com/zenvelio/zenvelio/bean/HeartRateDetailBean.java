/*
 * Holds one heart-rate record response: a flag, a return code and a nested record object whose
 * values are all kept as Strings. The outer class and the nested static class are plain get/set
 * holders with no validation or parsing, so any field may be null until set, and callers must
 * convert numeric text such as bpm themselves. Getters return the stored references, so changing
 * the nested record through its getter changes what this bean holds.
 */
package com.zenvelio.zenvelio.bean;

public class HeartRateDetailBean {

    /**
     * Kept as text, not as a boolean or number, so callers compare it as a String and must handle
     * null.
     */
    private String flag;
    /**
     * Null until set. The setter stores the given object itself rather than a copy.
     */
    private MemberHeartRateRecord member_heart_rate_record;
    /**
     * Not checked here; the bean accepts any text, including null.
     */
    private String return_code;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    /**
     * Returns the stored nested object itself, so edits made through it show up in this bean.
     */
    public MemberHeartRateRecord getMember_heart_rate_record() {
        return member_heart_rate_record;
    }

    public void setMember_heart_rate_record(MemberHeartRateRecord member_heart_rate_record) {
        this.member_heart_rate_record = member_heart_rate_record;
    }

    /**
     * Static, so it holds no reference to an outer bean and can be created and filled on its own.
     */
    public static class MemberHeartRateRecord {

        /**
         * Every field below is a String with no default, so unset values read back as null.
         */
        private String a_pressure;
        private String atrial_premature_beat;
        private String b_pressure;
        /**
         * Held as text, so parse it before doing arithmetic; Integer.parseInt throws
         * NumberFormatException if it is empty or non-numeric.
         */
        private String bpm;
        private String bradycardia;
        private String evaluation;
        private String heart_age;
        private String id;
        private String irregular_heartbeat;
        private String m_pressure;
        private String member_id;
        private String miss_heartbeat;
        private String polycardia;
        /**
         * Like the other measurements, it is stored as raw text with no range check.
         */
        private String pressure_index;
        private String record_shop_id;
        /**
         * Stored as text in whatever format it was set with; no parsing or ordering is done here.
         */
        private String record_time;
        private String stop_heartbeat;
        private String suggest;
        private String sympathetic;

        public String getA_pressure() {
            return a_pressure;
        }

        /**
         * Each setter overwrites its field with no check, so passing null clears a previously set
         * value.
         */
        public void setA_pressure(String a_pressure) {
            this.a_pressure = a_pressure;
        }

        public String getAtrial_premature_beat() {
            return atrial_premature_beat;
        }

        public void setAtrial_premature_beat(String atrial_premature_beat) {
            this.atrial_premature_beat = atrial_premature_beat;
        }

        public String getB_pressure() {
            return b_pressure;
        }

        public void setB_pressure(String b_pressure) {
            this.b_pressure = b_pressure;
        }

        public String getBpm() {
            return bpm;
        }

        public void setBpm(String bpm) {
            this.bpm = bpm;
        }

        public String getBradycardia() {
            return bradycardia;
        }

        public void setBradycardia(String bradycardia) {
            this.bradycardia = bradycardia;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public String getHeart_age() {
            return heart_age;
        }

        public void setHeart_age(String heart_age) {
            this.heart_age = heart_age;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIrregular_heartbeat() {
            return irregular_heartbeat;
        }

        public void setIrregular_heartbeat(String irregular_heartbeat) {
            this.irregular_heartbeat = irregular_heartbeat;
        }

        public String getM_pressure() {
            return m_pressure;
        }

        public void setM_pressure(String m_pressure) {
            this.m_pressure = m_pressure;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getMiss_heartbeat() {
            return miss_heartbeat;
        }

        public void setMiss_heartbeat(String miss_heartbeat) {
            this.miss_heartbeat = miss_heartbeat;
        }

        public String getPolycardia() {
            return polycardia;
        }

        public void setPolycardia(String polycardia) {
            this.polycardia = polycardia;
        }

        public String getPressure_index() {
            return pressure_index;
        }

        public void setPressure_index(String pressure_index) {
            this.pressure_index = pressure_index;
        }

        public String getRecord_shop_id() {
            return record_shop_id;
        }

        public void setRecord_shop_id(String record_shop_id) {
            this.record_shop_id = record_shop_id;
        }

        public String getRecord_time() {
            return record_time;
        }

        public void setRecord_time(String record_time) {
            this.record_time = record_time;
        }

        public String getStop_heartbeat() {
            return stop_heartbeat;
        }

        public void setStop_heartbeat(String stop_heartbeat) {
            this.stop_heartbeat = stop_heartbeat;
        }

        public String getSuggest() {
            return suggest;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

        public String getSympathetic() {
            return sympathetic;
        }

        public void setSympathetic(String sympathetic) {
            this.sympathetic = sympathetic;
        }
    }
}

package com.taltavik.rvs.viewer.constant;

/** Local cache space to query or delete. */
public enum LocalStoreType {
    EN_CBMD_ALLSAPCE_QUERY(0), EN_CBMD_CLOUDSPACE_DEL(1), EN_CBMD_OTHERSAPCE_DEL(2);

    private int value;
    private LocalStoreType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static LocalStoreType valueOfInt(int value) {
        for (LocalStoreType t : values()) if (t.value == value) return t;
        return null;
    }
}

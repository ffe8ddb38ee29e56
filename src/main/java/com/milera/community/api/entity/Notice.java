/*
 * System notice with sender and count. fix() chooses a fixed avatar resource from the notice type.
 */
package com.milera.community.api.entity;

public class Notice {

    /**
     * mid 3293625
     * type 1
     * sendTime "date"
     * count 0
     */
    public int mid;
    public int type;
    public String name;
    public String fromName;
    public String context;
    public String sendTime;
    public int count;

    public String face;

    /**
     * Only types 1, 3, 8, 9 and 10 set face, each to its own fixed resource URI. Any other type
     * leaves face as it was, possibly null from the payload.
     */
    public void fix() {
        switch (type) {
            case 3: {
                face = "res://zcool/2130837777";
                break;
            }

            case 9: {
                face = "res://zcool/2130837779";
                break;
            }

            case 8: {
                face = "res://zcool/2130837778";
                break;
            }

            case 10: {
                face = "res://zcool/2130837776";
                break;
            }
            case 1: {
                face = "res://zcool/2130837780";
                break;
            }
        }
    }
}

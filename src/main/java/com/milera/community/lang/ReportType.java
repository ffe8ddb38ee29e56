/*
 * Integer codes that tag which kind of content a report concerns; the values are not consecutive.
 */
package com.milera.community.lang;

public interface ReportType {

    int USER = 1;
    int WORK = 3;
    int COMMENT = 5;
    int ARTICLE = 8;
    int CHAT_MESSAGE = 18;

}

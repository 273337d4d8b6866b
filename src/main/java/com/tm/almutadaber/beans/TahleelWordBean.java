package com.tm.almutadaber.beans;

/**
 * One line of the word analysis: a header (the coloured parts and the root) or a segment row,
 * both as HTML.
 */
public class TahleelWordBean {
    private boolean header;
    private String headerText;
    private String bodyText;

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }
}

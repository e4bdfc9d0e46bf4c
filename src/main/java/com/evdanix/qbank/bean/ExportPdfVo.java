package com.evdanix.qbank.bean;

/** An export of wrong questions the server made (Gson): the document's address and name. */
public class ExportPdfVo {

    public String url;
    public String name;
}

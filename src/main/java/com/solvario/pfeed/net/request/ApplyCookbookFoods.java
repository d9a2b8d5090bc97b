/*
 * Sends a POST to the cookbook apply-foods endpoint with four values taken from the constructor:
 * name, kind, note and contact. No value is checked or skipped, so configure calls addParam for
 * every one of them whatever it holds, including null or empty strings.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class ApplyCookbookFoods extends ApiRequest<Void> {

    private String name;
    private String note;
    private String contact;
    private int kind;

    public ApplyCookbookFoods(String name, String note, String contact, int kind) {
        this.kind = kind;
        this.name = name;
        this.contact = contact;
        this.note = note;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/apply_foods";
        params.method = RequestMethod.POST;
        params.addParam("name", name);
        params.addParam("kind", kind);
        params.addParam("note", note);
        params.addParam("contact", contact);
    }
}

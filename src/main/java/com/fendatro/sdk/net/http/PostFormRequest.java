/*
 * Passes a ParamsBus to HttpRequest and keeps the form's file inputs; the constructor's list
 * replaces the field's default.
 */
package com.fendatro.sdk.net.http;

import java.util.ArrayList;
import java.util.List;

public class PostFormRequest extends HttpRequest
{

    public PostFormRequest(ParamsBus paramsBus, List<PostFormBuilder.FileInput> files)
    {
        super(paramsBus);
        this.files = files;
    }

    private List<PostFormBuilder.FileInput> files = new ArrayList<>();


}

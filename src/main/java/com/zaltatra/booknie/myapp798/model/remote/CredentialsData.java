/*
 * Serializable pair of a filename and a token, exposed only through getters.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.io.Serializable;

public class CredentialsData implements Serializable {
    private String filename;
    private String token;

    public String getFilename() {
        return filename;
    }

    public String getToken() {
        return token;
    }
}

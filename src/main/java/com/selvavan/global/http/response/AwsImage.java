/*
 * Serializable holder for a set of image request values: a date, a content hash, an authorization
 * value, a host and a name, all strings.
 */
package com.selvavan.global.http.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AwsImage implements Serializable {

    /**
     * Fixed version for Java serialization; changing the fields without changing it can break
     * reading older serialized copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gson's SerializedName binds each annotated field to the JSON key given, such as X-Amz-Date,
     * which could not be spelled as a Java field name; name has no annotation and maps by its
     * field name.
     */
    @SerializedName("X-Amz-Date")
    private String amzDate;
    @SerializedName(value = "x-amz-content-sha256")
    private String amzSha;
    @SerializedName(value = "Authorization")
    private String authorization;
    @SerializedName(value = "Host")
    private String host;
    private String name;

    public AwsImage() {
    }

    public String getAmzDate() {
        return amzDate;
    }

    public String getAmzSha() {
        return amzSha;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public void setAmzDate(String amzDate) {
        this.amzDate = amzDate;
    }

    public void setAmzSha(String amzSha) {
        this.amzSha = amzSha;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setName(String name) {
        this.name = name;
    }
}

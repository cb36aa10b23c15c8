/*
 * Plain data holder for one server's name and configuration string.
 */
package com.oblavel.bitbak2024.app.dto;

public final class ServerModel {
    public String name;
    /** The server's V2Ray configuration. */
    public String address;
}

/*
 * Plain data holder for a location's name, flag URL and servers.
 */
package com.oblavel.bitbak2024.app.dto;

import java.util.List;

public final class LocationModel {
    public String name;
    public String flagUrl;
    public List<ServerModel> servers;
}

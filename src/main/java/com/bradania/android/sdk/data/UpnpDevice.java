/*
 * Models a device that answered an SSDP search. The constructor takes the LOCATION header from the
 * reply, and parseDescription later reads the fetched description XML to find the WAN byte-counter
 * service. Until a matching service is parsed, the control URL and service type stay null.
 */
package com.bradania.android.sdk.data;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A UPnP device that answered an SSDP search: its address, description URL and, once the
 * description is parsed, the control URL of its WAN byte-counter service.
 */
public class UpnpDevice {

    private static final Pattern SERVICE = Pattern.compile("<service>(.*?)</service>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    private final String ipAddress;
    private final String locationUrl;
    private String serviceType;
    private String controlUrl;

    public UpnpDevice(String ipAddress, String ssdpReply) {
        this.ipAddress = ipAddress;
        this.locationUrl = header(ssdpReply, "LOCATION");
    }

    /**
     * Header names match case-insensitively, and lines may end in CRLF or LF. The first match
     * wins. A missing header yields null, which leaves locationUrl null.
     */
    private static String header(String message, String name) {
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static String tag(String xml, String name) {
        // Matching is lazy and case-insensitive across lines, so only the first element's trimmed
        // text is returned. An opening tag that carries attributes does not match.
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    /** Takes the WANCommonInterfaceConfig service (the byte counters) from the description. */
    public void parseDescription(String xml) {
        Matcher m = SERVICE.matcher(xml);
        while (m.find()) {
            String service = m.group(1);
            String type = tag(service, "serviceType");
            if (type == null || !type.contains("WANCommonInterfaceConfig")) continue;
            String control = tag(service, "controlURL");
            if (control == null) continue;
            try {
                String base = tag(xml, "URLBase");
                controlUrl = new URL(new URL(base != null ? base : locationUrl), control).toString();
                serviceType = type;
                return;
            } catch (Exception ignore) {
            }
        }
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getControlUrl() {
        return controlUrl;
    }
}

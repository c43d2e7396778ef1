package com.easy.vpn.vpn.data;

import java.util.List;

import json.JsonName;

public class Auto {
    @JsonName("ALL")
    private List<String> aLL;

    public List<String> getALL() {
        return this.aLL;
    }

    public void setALL(List<String> aLL) {
        this.aLL = aLL;
    }
}

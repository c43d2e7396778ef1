package com.easy.vpn.vpn.data;

import java.util.List;

import json.JsonName;

public class Protocol {
    @JsonName("AE")
    private List<String> aE;
    @JsonName("ALL")
    private List<String> aLL;
    @JsonName("BR")
    private List<String> bR;
    @JsonName("EG")
    private List<String> eG;
    @JsonName("ID")
    private List<String> iD;
    @JsonName("IR")
    private List<String> iR;
    @JsonName("ML")
    private List<String> mL;
    @JsonName("QA")
    private List<String> qA;
    @JsonName("TR")
    private List<String> tR;
    @JsonName("UA")
    private List<String> uA;
    @JsonName("UZ")
    private List<String> uZ;

    public List<String> getAE() {
        return this.aE;
    }

    public List<String> getALL() {
        return this.aLL;
    }

    public List<String> getBR() {
        return this.bR;
    }

    public List<String> getEG() {
        return this.eG;
    }

    public List<String> getID() {
        return this.iD;
    }

    public List<String> getIR() {
        return this.iR;
    }

    public List<String> getML() {
        return this.mL;
    }

    public List<String> getQA() {
        return this.qA;
    }

    public List<String> getTR() {
        return this.tR;
    }

    public List<String> getUA() {
        return this.uA;
    }

    public List<String> getUZ() {
        return this.uZ;
    }

    public void setAE(List<String> aE) {
        this.aE = aE;
    }

    public void setALL(List<String> aLL) {
        this.aLL = aLL;
    }

    public void setBR(List<String> bR) {
        this.bR = bR;
    }

    public void setEG(List<String> eG) {
        this.eG = eG;
    }

    public void setID(List<String> iD) {
        this.iD = iD;
    }

    public void setIR(List<String> iR) {
        this.iR = iR;
    }

    public void setML(List<String> mL) {
        this.mL = mL;
    }

    public void setQA(List<String> qA) {
        this.qA = qA;
    }

    public void setTR(List<String> tR) {
        this.tR = tR;
    }

    public void setUA(List<String> uA) {
        this.uA = uA;
    }

    public void setUZ(List<String> uZ) {
        this.uZ = uZ;
    }
}

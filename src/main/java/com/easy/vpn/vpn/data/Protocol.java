/*
 * Gson target for ServerBean's "protocol" object, which maps fixed two-letter uppercase keys plus
 * "ALL" to string lists. Each key has its own field rather than one map entry, so only these
 * eleven keys are read and Gson ignores any other key in the JSON. A listed key that is absent
 * leaves its field null, and so does the matching getter's result. Callers pick a list by calling
 * the getter for the wanted key.
 */
package com.easy.vpn.vpn.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Protocol {
    @SerializedName("AE")
    private List<String> aE;
    /**
     * Key "ALL" is the same string as ServerBean.FASTEST_LOCATION_ALL.
     */
    @SerializedName("ALL")
    private List<String> aLL;
    @SerializedName("BR")
    private List<String> bR;
    @SerializedName("EG")
    private List<String> eG;
    @SerializedName("ID")
    private List<String> iD;
    @SerializedName("IR")
    private List<String> iR;
    @SerializedName("ML")
    private List<String> mL;
    @SerializedName("QA")
    private List<String> qA;
    @SerializedName("TR")
    private List<String> tR;
    @SerializedName("UA")
    private List<String> uA;
    @SerializedName("UZ")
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

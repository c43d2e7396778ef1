/*
 * A module that polls TelephonyManager's cell list on each update. Since the last reset, it keeps
 * the peak number of visible cells, the peak number of registered cells and the strongest
 * registered dBm. collect writes these under "CellInfo" only if some sample saw at least one cell,
 * and reset clears all three.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Visible and registered cells, and the strongest registered signal, over the sample.
 */
public class CellInfoWriter extends BaseModule {

    private int cells;
    private int registered;
    private Integer maxDbm;

    public CellInfoWriter(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CellInfo";
    }

    @Override
    protected void sample() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return;
        List<CellInfo> infos;
        try {
            infos = tm.getAllCellInfo();
        } catch (SecurityException e) {
            return;
        }
        if (infos == null) return;
        // These are peaks, not sums: samples seeing 3, 5 and 4 cells give Cells 5.
        cells = Math.max(cells, infos.size());
        int reg = 0;
        for (CellInfo info : infos) {
            if (!info.isRegistered()) continue;
            reg++;
            int dbm = info.getCellSignalStrength().getDbm();
            // Integer.MAX_VALUE marks an unknown dBm and is skipped; registered readings of -95
            // then -88 leave -88.
            if (dbm != Integer.MAX_VALUE && (maxDbm == null || dbm > maxDbm)) maxDbm = dbm;
        }
        registered = Math.max(registered, reg);
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        // If no sample returned a non-empty list, the "CellInfo" key is left out.
        if (cells == 0) return;
        JSONObject info = new JSONObject();
        info.put("Cells", cells);
        info.put("Registered", registered);
        if (maxDbm != null) info.put("MaxDbm", maxDbm);
        out.put(getName(), info);
    }

    @Override
    public void reset() {
        cells = 0;
        registered = 0;
        maxDbm = null;
    }
}

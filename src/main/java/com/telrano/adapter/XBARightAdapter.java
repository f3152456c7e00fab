/*
 * Reuses ARightAdapter's row layout and cell filling with the six bands XAGE01 to XAGE06 in place
 * of the eight ten-year bands. The two cells after the sixth are hidden.
 */
package com.telrano.adapter;

import android.content.Context;

import com.telrano.base.Constants;

import java.util.List;
import java.util.Map;

/**
 * The scrolling right part of the Xinbai age table: an area's customers in each of its six bands.
 */
public class XBARightAdapter extends ARightAdapter {

    public XBARightAdapter(List<Map<String, String>> mData, Context mContext) {
        super(mData, mContext, new Constants.TypeAgeSex[]{Constants.TypeAgeSex.XAGE01, Constants.TypeAgeSex.XAGE02,
                Constants.TypeAgeSex.XAGE03, Constants.TypeAgeSex.XAGE04, Constants.TypeAgeSex.XAGE05,
                Constants.TypeAgeSex.XAGE06});
    }
}

/*
 * Orders ProductInfo values: items of unknown type (-1) first, then subscriptions (type 1) before
 * issues (type 0), and within the same or other known types by release date, newest first, with
 * undated items ahead of dated ones.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import java.util.Comparator;
import java.util.Date;

final class ProductInfoComparator implements Comparator {
    @Override
    public final int compare(Object userObject1, Object userObject2) {
        int out = -1;
        ProductInfo productInfo1 = (ProductInfo) userObject1;
        ProductInfo productInfo2 = (ProductInfo) userObject2;
        int type1 = productInfo1.getType();
        int type2 = productInfo2.getType();

        if (type1 != -1 && type2 != -1) {
            //Subscriptions go first
            if(type1 == 1 && type2 == 0) {
                out = -1;
            } else if(type1 == 0 && type2 == 1) {
                out = 1;
            } else {
                //Sort by release date desc
                Date date1 = productInfo1.getReleaseDate();
                Date date2 = productInfo2.getReleaseDate();
                if (date1 == null && date2 == null) {
                    out = 0;
                } else if (date1 != null){
                    // date2.compareTo(date1) reverses the natural order: if date1 is the later
                    // date the result is negative, so it sorts first.
                    out = date2 == null? 1 : date2.compareTo(date1);
                }
            }
        } else if(type1 == type2) {
            out = 0;
        } else if(type1 != -1) {
            out = 1;
        }
        return out;
    }
}

// Stand-in only, no Google Mobile Ads class: where a served ad keeps its price. XMediator's Google adapter
// estimates an ad's eCPM by reading fields by reflection, along paths of field names that the adapter
// gives (EcpmEstimator), so the stand-in keeps the price along those names: each link holds the next,
// and the last holds the price itself, with a and b its precision codes (3: precise) and d its eCPM in
// thousandths. Every impression sells for PRICE micros, an eCPM of 1.0.
package com.google.android.gms.ads;

final class PriceTrail {
    static final long PRICE = 1000;

    Object zza;
    Object h;
    Object i;
    Object a;
    Object b;
    Object d;
    Object ae;

    static PriceTrail price() {
        PriceTrail price = new PriceTrail();
        price.a = 3;
        price.b = 3;
        price.d = PRICE;
        return price;
    }

    /**
     * The first link of a trail that leads through the named fields to the end.
     */
    static Object along(Object end, String... path) {
        Object next = end;
        for (int k = path.length - 1; k >= 0; k--) {
            PriceTrail link = new PriceTrail();
            try {
                PriceTrail.class.getDeclaredField(path[k]).set(link, next);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(path[k], e);
            }
            next = link;
        }
        return next;
    }
}

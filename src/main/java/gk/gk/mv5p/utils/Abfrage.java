package gk.gk.mv5p.utils;

import gk.gk.mv5p.MV5p;
import gk.gk.mv5p.item.EintragItem;

public class Abfrage {

    /** The member of LISTE_DATEN whose gdl_id is id, or null. */
    public static EintragItem getMitgliederID(String id) {
        // A linear scan; if two members share a gdl_id, the first one wins.
        return MV5p.LISTE_DATEN.stream().filter(a -> a.gdl_id.equals(id)).findFirst().orElse(null);
    }
}

/*
 * Translates Italian labels into Arabic or Romanian, or rewords a few Italian labels, choosing by
 * a locale's language code. Three static lookup tables are filled once when the class loads, each
 * keyed by the lowercased Italian text. byLocale lowercases and trims its input to match those
 * keys. It returns the input unchanged when the language has no table or the label has no entry.
 */
package it.selrefen.android.util;

import java.util.HashMap;
import java.util.Locale;

public class LangUtils {

    /**
     * Arabic texts keyed by lowercased Italian label; only the static block below writes to it.
     */
    private static HashMap<String, String> mapAr;

    /**
     * Romanian texts, keyed the same way as mapAr.
     */
    private static HashMap<String, String> mapRo;

    /**
     * Italian rewordings for a few labels only; any other label comes back unchanged for Italian
     * locales.
     */
    private static HashMap<String, String> mapIt;

    static {
        // Keys are lowercased when stored because byLocale lowercases its input before lookup, so
        // "Parete Esterna" is stored as "parete esterna" and matches any casing.
        mapAr = new HashMap<>();
        // This key uses a typographic apostrophe, so input with a plain ASCII apostrophe will not
        // match it and falls back to the original text.
        mapAr.put("Soluzioni per l’esterno".toLowerCase(), "حلول للأماكن الخارجية");
        mapAr.put("Controparete".toLowerCase(), "حوائط معاكسة");
        mapAr.put("Parete".toLowerCase(), "جدران");
        mapAr.put("Controsoffitto".toLowerCase(), "سقف معلق");
        mapAr.put("Spessore".toLowerCase(), "سماكة");
        mapAr.put("Performanza acustica".toLowerCase(), "أداء سمعي");
        mapAr.put("Altezza".toLowerCase(), "اقصى ارتفاع");
        mapAr.put("Performanza fuoco".toLowerCase(), "مقاومة الحرائق ");
        mapAr.put("Parete perimetrale".toLowerCase(), "السور المحيط");
        mapAr.put("Controparete perimetrale".toLowerCase(), "السور المحيط المعاكس");
        mapAr.put("Antisfondellamento".toLowerCase(), "زلزالي");
        mapAr.put("Singola orditura".toLowerCase(), "مفردة مثبتة");
        mapAr.put("Doppia orditura".toLowerCase(), "مزدوجة مثبتة");
        mapAr.put("Fonoassorbente".toLowerCase(), "عازل للصوت");
        mapAr.put("Alta resistenza hydro".toLowerCase(), "مقاومة عالية للرطوبة");
        mapAr.put("Soletta".toLowerCase(), "عازل");
        mapAr.put("Lamiera grecata+soletta".toLowerCase(), "ألواح حديد مموج+ عازل");
        mapAr.put("Travi in Legno".toLowerCase(), "دعامات (عوارض) خشبية");
        mapAr.put("Solaio Latero-Cemento".toLowerCase(), "أسقف (علية) بجوانب اسمنتية");
        mapAr.put("Parete interna".toLowerCase(), "حائط داخلي");
        mapAr.put("Controparete interna su struttura metallica".toLowerCase(), "حائط داخلي معاكس مع عوازل على الهيكل المعدني");
        // This entry shares its Arabic text with "antisfondellamento"; only the keys must be
        // unique, and different keys may map to the same value.
        mapAr.put("Sismica".toLowerCase(), "زلزالي");
        mapAr.put("Tipo Solaio".toLowerCase(), "نوع الأسقف (فسحات تحت السقف)");
        mapAr.put("Altri Parametri".toLowerCase(), "غيرها من المعالم");
        mapAr.put("Alta resistenza".toLowerCase(), "مقاومة عالية");
        mapAr.put("Lamiera grecata".toLowerCase(), "ورقة المموج");
        mapAr.put("Residenziale".toLowerCase(), "مناطق سكنية");
        mapAr.put("Turistico alberghiero".toLowerCase(), "سياحية فندقية");
        mapAr.put("Uffici".toLowerCase(), "مكاتب");
        mapAr.put("Ospedali e RSA".toLowerCase(), "مشافي ومقار إقامة صحية مع خدمة ");
        mapAr.put("Ristoranti".toLowerCase(), "مطاعم");
        mapAr.put("Scuole".toLowerCase(), "مدارس");
        mapAr.put("Centri sportivi / palestre".toLowerCase(), "مراكز رياضية وأندية");
        mapAr.put("Cinema / multisala".toLowerCase(), "دور سينما");
        mapAr.put("Teatri / musei".toLowerCase(), "مسارح/ متاحف");
        mapAr.put("Centri commerciali / negozi".toLowerCase(), "أسواق ومحال تجارية");
        mapAr.put("Magazzini / archivi / depositi".toLowerCase(), "مخازن وأماكن أرشيف ومستودعات");
        mapAr.put("Capannoni industriali".toLowerCase(), "هنجارات صناعية");
        mapAr.put("Parete Esterna".toLowerCase(), "جدار خارجي");

        mapRo = new HashMap<>();
        mapRo.put("Soluzioni per l’esterno".toLowerCase(), "Solutii pentru exterior");
        mapRo.put("Controparete".toLowerCase(), "Placare");
        mapRo.put("Parete".toLowerCase(), "Perete");
        mapRo.put("Controsoffitto".toLowerCase(), "Plafon");
        mapRo.put("Spessore".toLowerCase(), "Grosime");
        mapRo.put("Performanza acustica".toLowerCase(), "Performanta acustica");
        mapRo.put("Altezza".toLowerCase(), "Altimea maxima");
        mapRo.put("Performanza fuoco".toLowerCase(), "Rezistenta la foc");
        mapRo.put("Parete perimetrale".toLowerCase(), "Perete perimetral");
        mapRo.put("Controparete perimetrale".toLowerCase(), "Placare perimetrala");
        mapRo.put("Antisfondellamento".toLowerCase(), "Anti-seismice");
        mapRo.put("Singola orditura".toLowerCase(), "Profile nedublate");
        mapRo.put("Doppia orditura".toLowerCase(), "Profile dublate");
        mapRo.put("Fonoassorbente".toLowerCase(), "Fonic");
        mapRo.put("Alta resistenza hydro".toLowerCase(), "Rezistenta ridicata la umiditate");
        // The Romanian value equals the key text, so a hit returns the same word a miss would.
        mapRo.put("Soletta".toLowerCase(), "Soletta");
        mapRo.put("Lamiera grecata+soletta".toLowerCase(), "Foaie ondulată");
        mapRo.put("Travi in Legno".toLowerCase(), "Grinzi de lemn");
        mapRo.put("Solaio Latero-Cemento".toLowerCase(), "Mansarda latero-ciment");
        mapRo.put("Parete interna".toLowerCase(), "Perete interior");
        mapRo.put("Controparete interna su struttura metallica".toLowerCase(), "Placare interioara cu izolanti cuplati pe structura metalica");
        mapRo.put("Sismica".toLowerCase(), "Seismic");
        mapRo.put("Tipo Solaio".toLowerCase(), "Tip tavanului");
        mapRo.put("Altri Parametri".toLowerCase(), "Alți parametri");
        mapRo.put("Alta resistenza".toLowerCase(), "Rezistență mare");
        // This value matches the one for "lamiera grecata+soletta", so both labels display the
        // same Romanian text.
        mapRo.put("Lamiera grecata".toLowerCase(), "Foaie ondulată");
        mapRo.put("Residenziale".toLowerCase(), "Rezidentiale");
        mapRo.put("Turistico alberghiero".toLowerCase(), "complexe turistice si hoteluri");
        mapRo.put("Uffici".toLowerCase(), "Birouri");
        mapRo.put("Ospedali e RSA".toLowerCase(), "Spitale si Unitati de ingrijire medicala (RSA)");
        mapRo.put("Ristoranti".toLowerCase(), "Restaurante");
        mapRo.put("Scuole".toLowerCase(), "Scoli");
        mapRo.put("Centri sportivi / palestre".toLowerCase(), "Centre sportive/Sale de gimnastica");
        mapRo.put("Cinema / multisala".toLowerCase(), "Cinema/multiplex");
        mapRo.put("Teatri / musei".toLowerCase(), "Teatre/muzee");
        mapRo.put("Centri commerciali / negozi".toLowerCase(), "Centre comerciale/magazine");
        mapRo.put("Magazzini / archivi / depositi".toLowerCase(), "Magazie/archive/depozite");
        mapRo.put("Capannoni industriali".toLowerCase(), "Hale industriale");
        mapRo.put("Parete Esterna".toLowerCase(), "Perete exterior");

        mapIt = new HashMap<>();
        // The capital F disappears once lowercased. For example, byLocale("Performanza Fuoco ",
        // Italian) trims and lowercases to "performanza fuoco" and returns "Resistenza al fuoco".
        mapIt.put("Performanza Fuoco".toLowerCase(), "Resistenza al fuoco");
        mapIt.put("Performanza acustica".toLowerCase(), "Prestazioni acustiche");
        mapIt.put("Seleziona il tipo di parete".toLowerCase(), "Seleziona il tipo di sistema");

    }

    /**
     * Returns the translated label for the locale's language, or defaultName itself when no
     * translation applies.
     */
    public static String byLocale(final String defaultName, final Locale locale) {

        // A null label returns null before the locale is touched. For a non-null label, a null
        // locale throws a NullPointerException at getLanguage.
        if (defaultName == null) {
            return defaultName;
        }

        // Only the language part is used, so Arabic locales for different countries all share
        // mapAr.
        final String lang = locale.getLanguage().toLowerCase();

        String newName = null;

        switch (lang) {

            case "ar":
                // The trim and lowercase apply only to the lookup key; on a miss the caller gets
                // back the original text, spaces and case included.
                newName = mapAr.get(defaultName.toLowerCase().trim());
                break;
            case "ro":
                newName = mapRo.get(defaultName.toLowerCase().trim());
                break;

            case "it":
                newName = mapIt.get(defaultName.toLowerCase().trim());
                break;

            // Languages without a table, such as English, return the input untouched.
            default:
                return defaultName;
        }

        // A miss leaves newName null, so the caller's label is used instead.
        if (newName != null) {
            return newName;
        }
        return defaultName;
    }
}

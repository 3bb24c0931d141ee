/*
 * Maps two-letter language codes to integer IDs through static lookup; every declared member is
 * static, and the getters return each code and ID unchanged.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

public final class IdiomaEN  {


    private static  String espanil = "es";
    private static int espanilID = 1;
    private static  String ingles = "en";
    private static int inglesID = 2;
    private static  String Portugues = "po";
    private static   int PortuguesID = 3;
    private static String Ruso = "ru";
    private static int RusoID = 4;

    /**
     * Checks idioma against the four codes in order and returns the first match, e.g. "ru" gives
     * 4; any other code, such as "fr", falls back to 1. A null idioma throws NullPointerException
     * because equals is called on it.
     */
    public static int getID(String idioma) {

        if (idioma.equals(espanil))
            return espanilID;
        if (idioma.equals(ingles))
            return inglesID;
        if (idioma.equals(Portugues))
            return PortuguesID;
        if (idioma.equals(Ruso))
            return RusoID;
        return espanilID;
    }

    public static String getEspanil() {
        return espanil;
    }

    public static  int getEspanilID() {
        return espanilID;
    }

    public static  String getIngles() {
        return ingles;
    }

    public static int getInglesID() {
        return inglesID;
    }

    public static  String getPortugues() {
        return Portugues;
    }

    public static int getPortuguesID() {
        return PortuguesID;
    }

    public static String getRuso() {
        return Ruso;
    }

    public static int getRusoID() {
        return RusoID;
    }
}

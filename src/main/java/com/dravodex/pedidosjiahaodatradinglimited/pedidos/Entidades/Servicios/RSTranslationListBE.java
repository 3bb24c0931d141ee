/*
 * Response type that adds to the inherited RespuestaServicioBE fields a public list of
 * TraduccionBE entries, initially null.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TraduccionBE;

import java.util.List;

public class RSTranslationListBE extends RespuestaServicioBE {

    public List<TraduccionBE> lstTraduccionBE;
}

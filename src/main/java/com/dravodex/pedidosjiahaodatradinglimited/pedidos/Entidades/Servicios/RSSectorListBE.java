/*
 * Response type that adds to the inherited RespuestaServicioBE fields a public list of RubroBE
 * entries.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.RubroBE;

import java.util.List;

public class RSSectorListBE extends RespuestaServicioBE {

    public List<RubroBE> lstRubroBE;
}

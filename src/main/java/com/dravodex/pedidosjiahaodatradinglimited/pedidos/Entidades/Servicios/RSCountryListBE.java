/*
 * Response type that adds to the inherited RespuestaServicioBE fields a public list of PaisBE
 * entries.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PaisBE;

import java.util.List;

public class RSCountryListBE extends RespuestaServicioBE {

    public List<PaisBE> lstPaisBE;
}

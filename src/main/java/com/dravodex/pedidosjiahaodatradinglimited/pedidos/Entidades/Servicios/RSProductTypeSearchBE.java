/*
 * Response type holding a list of TipoProductoBE plus an int UltimoTipoID, which defaults to zero
 * when unset.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TipoProductoBE;

import java.util.List;

public class RSProductTypeSearchBE extends RespuestaServicioBE {
    public int UltimoTipoID;
    public List<TipoProductoBE> lstTipoProductoBE;
}

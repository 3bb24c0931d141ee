/*
 * Response type holding a list of ProductoBE plus an int ultimoProductoID, the same field shape as
 * RSProductSearchBE.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;

import java.util.List;

public class RSProductSearchAllBE extends RespuestaServicioBE {
    public List<ProductoBE> lstProductoBE;
    public int ultimoProductoID;
}

/*
 * Response type holding a list of ProductoBE plus an int ultimoProductoID, which defaults to zero
 * when unset.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;

import java.util.List;

public class RSProductSearchBE extends RespuestaServicioBE {
    public List<ProductoBE> lstProductoBE;
    public int ultimoProductoID;
}

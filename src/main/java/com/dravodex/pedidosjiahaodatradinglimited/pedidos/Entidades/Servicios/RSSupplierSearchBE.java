/*
 * Response type holding a list of ProveedorBE plus an int ultimoProveedorID, which defaults to
 * zero when unset.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;

import java.util.List;

public class RSSupplierSearchBE extends RespuestaServicioBE {
    public List<ProveedorBE> lstProveedorBE;
    public int ultimoProveedorID;
}

/*
 * Response type that carries a list of ProveedorBE instead of a single object, despite the Get
 * name.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;

import java.util.List;

public class RSSupplierGetBE extends RespuestaServicioBE {
    public List<ProveedorBE> lstProveedorBE;
}

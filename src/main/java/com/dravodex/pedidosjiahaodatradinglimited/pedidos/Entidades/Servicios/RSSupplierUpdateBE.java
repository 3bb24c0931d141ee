/*
 * Response type that extends RespuestaServicioBE with one public ProveedorBE field, null until
 * set.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;

public class RSSupplierUpdateBE extends RespuestaServicioBE {
    public ProveedorBE proveedorBE;
}

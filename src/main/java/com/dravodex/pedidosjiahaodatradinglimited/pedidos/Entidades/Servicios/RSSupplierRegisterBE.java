/*
 * Response type that adds one public ProveedorBE field to the fields inherited from
 * RespuestaServicioBE.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;

public class RSSupplierRegisterBE extends RespuestaServicioBE {
    public ProveedorBE proveedorBE;
}

/*
 * Response type that adds to the inherited RespuestaServicioBE fields a single public
 * DetallePedidoBE reference.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.DetallePedidoBE;

public class RSOrderDetailUpdateBE extends RespuestaServicioBE {
    public DetallePedidoBE detallePedidoBE;
}

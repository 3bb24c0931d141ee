/*
 * Public-field record with Correo and a boxed UsuarioID, null until set.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

public class UsuarioBE {
    public Integer UsuarioID;
    public String Correo;



    public UsuarioBE() {

    }

}

/*
 * Serializable record whose fields are all public; the integer IDs start at 0 and every String
 * field stays null until assigned.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

import java.io.Serializable;

public class EmpleadoBE implements Serializable {

    public int EmpleadoID;
    public int EmpleadoTipoID;
    public int SexoID;
    public int TipoDocumentoID;
    public String NumeroDocumento, ApellidoPaterno, ApellidoMaterno,NombreEmpresa,Nombre,strFechaNacimiento,Direccion, Distrito, Ciudad, Telefono, Celular, Email;
    public int PaisID;
    public int SectorID;

}

/*
 * Connection to an engine that already listens on a TCP port: open() connects a socket to the host
 * and port and wraps its input and output streams, together with the socket, in a Channel.
 */
package com.talvitec.engine.connection;

import java.io.IOException;
import java.net.Socket;

/**
 * An engine listening on a TCP port.
 */
public class RemoteConnection extends Connection
{
   private final String serverHost;
   private final int serverPort;

   public RemoteConnection(String name, String serverHost, int serverPort)
   {
      super(name);
      this.serverHost = serverHost;
      this.serverPort = serverPort;
   }

   public String getServerHost()
   {
      return serverHost;
   }

   public int getServerPort()
   {
      return serverPort;
   }

   @Override
   public Channel open()
   {
      try
      {
         // The constructor connects at once and blocks until the connection succeeds or fails; an
         // unknown host or a refused connection arrives as an IOException.
         Socket socket = new Socket(serverHost, serverPort);
         return new Channel(socket.getInputStream(), socket.getOutputStream(), socket);
      }
      catch (IOException e)
      {
         // The failure is rethrown as ServerUnavailableException with host:port in the message, so
         // the caller can tell which endpoint failed.
         throw new ServerUnavailableException("Cannot reach the engine at " + serverHost + ":" + serverPort + ": " + e.getMessage(), e);
      }
   }

   @Override
   public String toString()
   {
      return getName() + " (" + serverHost + ":" + serverPort + ")";
   }
}

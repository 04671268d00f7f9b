/*
 * Server response whose payload is a list of PelveZo items, returned by logAppInstall.
 */
package com.selnedor.lib.api.response;

import com.selnedor.lib.api.ResponseServer;
import com.selnedor.lib.model.api.PelveZo;

import java.util.List;

public class PelveZoResponse extends ResponseServer<List<PelveZo>> {
}

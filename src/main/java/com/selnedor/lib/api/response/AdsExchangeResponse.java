package com.selnedor.lib.api.response;

import com.selnedor.lib.api.ResponseServer;
import com.selnedor.lib.model.api.PelveZo;

import java.util.List;

/**
 * Same payload type as PelveZoResponse, kept as a separate class for the ads exchange and
 * activity calls.
 */
public class AdsExchangeResponse extends ResponseServer<List<PelveZo>> {
}

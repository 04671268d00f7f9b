/*
 * Server response whose payload is a list of AppConfig entries.
 */
package com.selnedor.lib.api.response;

import com.selnedor.lib.api.ResponseServer;
import com.selnedor.lib.model.api.AppConfig;

import java.util.List;

public class AppConfigResponse extends ResponseServer<List<AppConfig>> {
}

/*
 * Server response whose payload is a list of AppDetail records.
 */
package com.selnedor.lib.api.response;

import com.selnedor.lib.api.ResponseServer;
import com.selnedor.lib.model.api.AppDetail;

import java.util.List;

public class AppDetailResponse extends ResponseServer<List<AppDetail>> {
}

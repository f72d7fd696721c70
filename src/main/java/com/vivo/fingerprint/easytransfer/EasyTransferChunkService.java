/*
 * Exposes the easytransfer framework service here; it declares nothing, so all behaviour comes
 * from EasyTransferService.
 */
package com.vivo.fingerprint.easytransfer;

import com.vivo.easytransfer.service.EasyTransferService;

public class EasyTransferChunkService extends EasyTransferService {

}

/*
 * Response envelope whose data payload is typed as DataInfos.
 */
package com.brivevel.waimai.model;

public class JHRepo extends BaseApiResponse<DataInfos> {
}

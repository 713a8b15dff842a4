/*
 * Fixes BaseApiResponse's type argument to String and adds no members.
 */
package com.brivevel.waimai.model;

public class UploadResponse extends BaseApiResponse<String> {

}

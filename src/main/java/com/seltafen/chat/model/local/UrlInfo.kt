/*
 * Link preview details for a URL; every field is nullable and defaults to null.
 */
package com.seltafen.chat.model.local

data class UrlInfo(val url:String?=null,
               val siteName:String?=null,
               val title:String?=null,
               val description:String?=null,
               val imageUrl:String?=null)

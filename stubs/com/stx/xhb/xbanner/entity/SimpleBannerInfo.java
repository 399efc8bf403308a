// Replaces XBanner's SimpleBannerInfo (com.stx.xhb.xbanner.entity), which no registry serves.
package com.stx.xhb.xbanner.entity;

/** Base type of a banner's data model; XBanner itself takes models of any type. */
public abstract class SimpleBannerInfo {
}

/*
 * Copies a domestic one-way or round-trip price-check result into the FlightInterTTSAVResult
 * passed in, changing that object in place rather than returning a new one. The single static
 * method chooses its path by the runtime type of the source. A one-way result fills one
 * FlightDetail into goFInfo and copies its top-level price, policy and ticketing fields. A
 * round-trip result fills one FlightDetail into goFInfo and one into backFInfo from its two nested
 * legs, plus its own top-level fields. The caller must pass a bkResult whose data is non-null,
 * because goFInfo is written before any type check.
 */
package com.lantalio.atom.flight.utils;

import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightRoundTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightTTSAVResult;
import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

/**
 * 国内单程/往返验价结果（FlightTTSAVResult/FlightRoundTTSAVResult）向 FlightInterTTSAVResult 数据结构的适配
 */
public class FlightAVResultConvertHelper {

    /**
     * 把国内单程/往返的验价接口数据，转换成 FlightInterTTSAVResult 的结构
     * @param avResult FlightRoundTTSAVResult/FlightTTSAVResult
     * @param bkResult  FlightInterTTSAVResult
     */
    public static void resultDataConvert(BaseResult avResult, FlightInterTTSAVResult bkResult) {

        // goFInfo is replaced before the type check, so any list bkResult already held is dropped;
        // each branch adds exactly one element, and a source of any other type, or a null
        // avResult, leaves goFInfo as an empty list with no other field changed.
        bkResult.data.goFInfo = new ArrayList<>(2);
        // This detail object is shared by both branches: the one-way branch fills it from the flat
        // source data, the round-trip branch from data.goFInfo; it is only added to the list
        // inside a branch.
        FlightDetail info = new FlightDetail();

        // A null avResult fails this test and the one below, so nothing beyond the empty goFInfo
        // is set.
        if(avResult instanceof FlightTTSAVResult) {

            // The cast is guarded by the instanceof check; tempResult.data must be non-null or the
            // first copy below throws NullPointerException.
            FlightTTSAVResult tempResult = (FlightTTSAVResult) avResult;

            // Assignments copy references, so object-valued fields end up shared between source
            // and target and a later change through one is seen through the other.
            bkResult.data.lxProduct = tempResult.data.lxProduct;
            bkResult.data.sellChild = tempResult.data.sellChild;
            bkResult.data.canExpress = tempResult.data.canExpress;
            bkResult.data.express = tempResult.data.express;
            bkResult.data.expressTypes = tempResult.data.expressTypes;
            bkResult.data.provider = tempResult.data.provider;
            bkResult.data.providerTelephone = tempResult.data.providerTelephone;
            bkResult.data.providerLogo = tempResult.data.providerLogo;

            // 填充往程航班信息GoFInfo
            info.name = tempResult.data.airName;
            // Leg fields are renamed on the way: source names use the dept/arri prefixes, target
            // names use dep/arr.
            info.shortName = tempResult.data.airShortName;
            info.airCompanyCode = tempResult.data.airCompanyCode;
            // carrier takes the source field acLogo.
            info.carrier = tempResult.data.acLogo;
            info.depCity = tempResult.data.deptCity;
            info.depAirport = tempResult.data.deptAirport;
            info.depAirportCode = tempResult.data.deptAirportCode;
            info.depDate = tempResult.data.deptDate;
            info.depTime = tempResult.data.deptTime;
            info.depTerminal = tempResult.data.deptTerminal;
            info.arrCity = tempResult.data.arriCity;
            info.arrAirport = tempResult.data.arriAirport;
            info.arrAirportCode = tempResult.data.arriAirportCode;
            info.arrDate = tempResult.data.arriDate;
            info.arrTime = tempResult.data.arriTime;
            info.arrTerminal = tempResult.data.arriTerminal;
            info.airCode = tempResult.data.airCode;
            // The boolean codeShare becomes an int flag, true giving 1 and false giving 0; if the
            // source field is a Boolean wrapper, a null value here throws on unboxing.
            info.codeShare = tempResult.data.codeShare?1:0;
            info.shareAirLine = tempResult.data.shareAirLine;
            info.shareAirShortName = tempResult.data.shareAirShortName;

            // stopInfo is a string flag and only the exact value "1" counts as a stop; null, "0"
            // or any other text gives stops = 0. Putting the constant first keeps a null stopInfo
            // from throwing.
            if("1".equals(tempResult.data.stopInfo)) {
                info.stops = 1;
                // stopsDesc is copied only when there is a stop, so for a nonstop flight it keeps
                // the default of the new FlightDetail.
                info.stopsDesc = tempResult.data.stopsDesc;
            }
            else {
                info.stops = 0;
            }

            info.flightTime = tempResult.data.flightTime;
            // The target distance is read from the source field flightDistance.
            info.distance = tempResult.data.flightDistance;
            info.cangwei = tempResult.data.cangwei;
            info.constructionFee = tempResult.data.constructionFee;
            info.fuelTax = tempResult.data.fuelTax;
            info.childCabin = tempResult.data.childCabin;
            info.childConstructionFee = tempResult.data.childConstructionFee;
            info.childFuelTax = tempResult.data.childFuelTax;
            info.planetype = tempResult.data.planetype;
            // planeFullType has no source of its own and gets the same planetype value as the line
            // above.
            info.planeFullType=tempResult.data.planetype;
            info.cabin_desc = tempResult.data.cabin_desc;
            // The one source cabin_desc feeds both cabin_desc and cabinDesc, so readers of either
            // target name see the same text.
            info.cabinDesc = tempResult.data.cabin_desc;
            info.meal = tempResult.data.meal;
            info.correct = tempResult.data.correct;

            // From here the copies return to top-level fields of bkResult.data, with each target
            // keeping the source name.
            bkResult.data.specialChild = tempResult.data.specialChild;
            bkResult.data.cabinNum = tempResult.data.cabinNum;
            bkResult.data.childCabinNum = tempResult.data.childCabinNum;
            bkResult.data.totalCabinNum = tempResult.data.totalCabinNum;
            bkResult.data.childPrintPrice = tempResult.data.childPrintPrice;
            bkResult.data.yPrice = tempResult.data.yPrice;
            bkResult.data.printPrice = tempResult.data.printPrice;
            bkResult.data.sellPrice = tempResult.data.sellPrice;
            bkResult.data.discount = tempResult.data.discount;
            bkResult.data.detailprice = tempResult.data.detailprice;
            bkResult.data.tgq = tempResult.data.tgq;
            bkResult.data.wrapperId = tempResult.data.wrapperId;
            bkResult.data.vendorType = tempResult.data.vendorType;
            bkResult.data.policyType = tempResult.data.policyType;
            bkResult.data.productType = tempResult.data.productType;
            bkResult.data.policyId = tempResult.data.policyId;
            bkResult.data.bxInvoiceFee = tempResult.data.bxInvoiceFee;
            bkResult.data.domain = tempResult.data.domain;
            bkResult.data.isSlae = tempResult.data.isSlae;
            bkResult.data.extparams = tempResult.data.extparams;
            bkResult.data.idprice = tempResult.data.idprice;
            bkResult.data.insuranceMaxCount = tempResult.data.insuranceMaxCount;
            bkResult.data.insuranceMinCount = tempResult.data.insuranceMinCount;
            bkResult.data.defaultInsCount = tempResult.data.defaultInsCount;
            bkResult.data.isApply = tempResult.data.isApply;
            // The *_type fields travel alongside their price fields sellPrice, childPrintPrice and
            // idprice, so each price keeps its matching type value.
            bkResult.data.sellPrice_type = tempResult.data.sellPrice_type;
            bkResult.data.childPrintPrice_type = tempResult.data.childPrintPrice_type;
            bkResult.data.idprice_type = tempResult.data.idprice_type;
            bkResult.data.defaultAddress = tempResult.data.defaultAddress;
            bkResult.data.child2Man = tempResult.data.child2Man;
            bkResult.data.childHint = tempResult.data.childHint;
            bkResult.data.spepricenotice = tempResult.data.spepricenotice;
            bkResult.data.ticketTime = tempResult.data.ticketTime;
            bkResult.data.ticketTimeDesc = tempResult.data.ticketTimeDesc;
            bkResult.data.ticketTimeNotice = tempResult.data.ticketTimeNotice;
            bkResult.data.ttsSource = tempResult.data.ttsSource;
            bkResult.data.isDbtShow = tempResult.data.isDbtShow;
            bkResult.data.avInvalidTime = tempResult.data.avInvalidTime;
            bkResult.data.insuranceNote = tempResult.data.insuranceNote;
            bkResult.data.priceChangeTitle = tempResult.data.priceChangeTitle;
            bkResult.data.priceChangeNotice = tempResult.data.priceChangeNotice;
            bkResult.data.isSpeprice = tempResult.data.isSpeprice;
            bkResult.data.noXcdTips = tempResult.data.noXcdTips;
            bkResult.data.xcdTips = tempResult.data.xcdTips;
            // This adds the only outbound leg. The one-way branch never touches backFInfo, so that
            // field keeps whatever value bkResult already had.
            bkResult.data.goFInfo.add(info);
            bkResult.data.advert = tempResult.data.advert;
            bkResult.data.it = tempResult.data.it;
            bkResult.data.tag = tempResult.data.tag;
            bkResult.data.specialRuleTitle = tempResult.data.specialRuleTitle;
            bkResult.data.specialRuleConent = tempResult.data.specialRuleConent;
            bkResult.data.seniorCabinTips = tempResult.data.seniorCabinTips;
            // The target name differs from the source here: autoFillFormInfo is stored as
            // domesticAutoFillOrderForm.
            bkResult.data.domesticAutoFillOrderForm = tempResult.data.autoFillFormInfo;
            bkResult.data.buyInsuranceTip = tempResult.data.buyInsuranceTip;
            bkResult.data.childRefundDesc = tempResult.data.childRefundDesc;
            bkResult.data.tips = tempResult.data.tips;
            bkResult.data.priceInfo = tempResult.data.priceInfo;
            bkResult.data.delayInsurance = tempResult.data.delayInsurance;
            bkResult.data.expressOuterTip = tempResult.data.expressOuterTip;
            bkResult.data.isPreauth = tempResult.data.isPreauth;
            // The coupon fields, like lxProduct, advert, it, tag, seniorCabinTips and
            // delayInsurance, are copied only in this one-way branch.
            bkResult.data.coupon = tempResult.data.coupon;
            bkResult.data.couponNotice = tempResult.data.couponNotice;
            bkResult.data.couponContent = tempResult.data.couponContent;
        }
        else if ((avResult instanceof FlightRoundTTSAVResult)) {

            // backFInfo is created only for round trips, and again any earlier list on bkResult is
            // replaced.
            bkResult.data.backFInfo = new ArrayList<>(2);

            // info1 holds the return leg, built the same way info holds the outbound leg.
            FlightDetail info1 = new FlightDetail();
            FlightRoundTTSAVResult tempResult = (FlightRoundTTSAVResult) avResult;

            // This branch sets fewer top-level fields than the one-way branch. lxProduct, advert,
            // it, tag, seniorCabinTips, delayInsurance and the coupon fields are not written here
            // and keep their prior values in bkResult. insurCount is written only in this branch.
            bkResult.data.sellChild = tempResult.data.sellChild;
            bkResult.data.canExpress = tempResult.data.canExpress;
            bkResult.data.noXcdTips = tempResult.data.noXcdTips;
            bkResult.data.xcdTips = tempResult.data.xcdTips;
            bkResult.data.express = tempResult.data.express;
            bkResult.data.expressTypes = tempResult.data.expressTypes;

            // The outbound leg is read from the nested data.goFInfo, which must be non-null; the
            // mapping matches the one-way branch field for field, including the renamed fields and
            // the derived fields.
            info.name = tempResult.data.goFInfo.airName;
            info.shortName = tempResult.data.goFInfo.airShortName;
            info.airCompanyCode = tempResult.data.goFInfo.airCompanyCode;
            info.carrier = tempResult.data.goFInfo.acLogo;
            info.depCity = tempResult.data.goFInfo.deptCity;
            info.depAirport = tempResult.data.goFInfo.deptAirport;
            info.depAirportCode = tempResult.data.goFInfo.deptAirportCode;
            info.depDate = tempResult.data.goFInfo.deptDate;
            info.depTime = tempResult.data.goFInfo.deptTime;
            info.depTerminal = tempResult.data.goFInfo.deptTerminal;
            info.arrCity = tempResult.data.goFInfo.arriCity;
            info.arrAirport = tempResult.data.goFInfo.arriAirport;
            info.arrAirportCode = tempResult.data.goFInfo.arriAirportCode;
            info.arrTime = tempResult.data.goFInfo.arriTime;
            info.arrTerminal = tempResult.data.goFInfo.arriTerminal;
            info.arrDate = tempResult.data.goFInfo.arriDate;
            info.airCode = tempResult.data.goFInfo.airCode;
            info.codeShare = tempResult.data.goFInfo.codeShare ? 1 : 0;
            info.shareAirLine = tempResult.data.goFInfo.shareAirLine;
            info.shareAirShortName = tempResult.data.goFInfo.shareAirShortName;
            // The same stop rule applies to each leg: only a stopInfo of exactly "1" sets one stop
            // and copies stopsDesc.
            if("1".equals(tempResult.data.goFInfo.stopInfo)) {
                info.stops = 1;
                info.stopsDesc = tempResult.data.goFInfo.stopsDesc;
            }
            else {
                info.stops = 0;
            }
            info.flightTime = tempResult.data.goFInfo.flightTime;
            info.distance = tempResult.data.goFInfo.flightDistance;
            info.cangwei = tempResult.data.goFInfo.cangwei;
            info.constructionFee = tempResult.data.goFInfo.constructionFee;
            info.fuelTax = tempResult.data.goFInfo.fuelTax;
            info.childCabin = tempResult.data.goFInfo.childCabin;
            info.childConstructionFee = tempResult.data.goFInfo.childConstructionFee;
            info.childFuelTax = tempResult.data.goFInfo.childFuelTax;
            info.cabin_desc = tempResult.data.goFInfo.cabin_desc;
            info.cabinDesc = tempResult.data.goFInfo.cabin_desc;
            info.planetype = tempResult.data.goFInfo.planetype;
            info.planeFullType = tempResult.data.goFInfo.planetype;
            info.meal = tempResult.data.goFInfo.meal;
            info.correct = tempResult.data.goFInfo.correct;
            // The outbound detail is added before the return detail is built; the two lists each
            // end with one element.
            bkResult.data.goFInfo.add(info);

            // The return leg is read from data.backFInfo, which must also be non-null, and uses
            // the same field mapping as the outbound leg.
            info1.name = tempResult.data.backFInfo.airName;
            info1.shortName = tempResult.data.backFInfo.airShortName;
            info1.airCompanyCode = tempResult.data.backFInfo.airCompanyCode;
            info1.carrier = tempResult.data.backFInfo.acLogo;
            info1.depCity = tempResult.data.backFInfo.deptCity;
            info1.depAirport = tempResult.data.backFInfo.deptAirport;
            info1.depAirportCode = tempResult.data.backFInfo.deptAirportCode;
            info1.depDate = tempResult.data.backFInfo.deptDate;
            info1.depTime = tempResult.data.backFInfo.deptTime;
            info1.depTerminal = tempResult.data.backFInfo.deptTerminal;
            info1.arrCity = tempResult.data.backFInfo.arriCity;
            info1.arrAirport = tempResult.data.backFInfo.arriAirport;
            info1.arrAirportCode = tempResult.data.backFInfo.arriAirportCode;
            info1.arrDate = tempResult.data.backFInfo.arriDate;
            info1.arrTime = tempResult.data.backFInfo.arriTime;
            info1.arrTerminal = tempResult.data.backFInfo.arriTerminal;
            info1.airCode = tempResult.data.backFInfo.airCode;
            info1.codeShare = tempResult.data.backFInfo.codeShare ? 1 : 0;
            info1.shareAirLine = tempResult.data.backFInfo.shareAirLine;
            info1.shareAirShortName = tempResult.data.backFInfo.shareAirShortName;
            // Each leg gets its own stops value, so a round trip can show a stop on one leg and
            // none on the other.
            if("1".equals(tempResult.data.backFInfo.stopInfo)) {
                info1.stops = 1;
                info1.stopsDesc = tempResult.data.backFInfo.stopsDesc;
            }
            else {
                info1.stops = 0;
            }
            info1.flightTime = tempResult.data.backFInfo.flightTime;
            info1.distance = tempResult.data.backFInfo.flightDistance;
            info1.cangwei = tempResult.data.backFInfo.cangwei;
            info1.constructionFee = tempResult.data.backFInfo.constructionFee;
            info1.fuelTax = tempResult.data.backFInfo.fuelTax;
            info1.childCabin = tempResult.data.backFInfo.childCabin;
            info1.childConstructionFee = tempResult.data.backFInfo.childConstructionFee;
            info1.childFuelTax = tempResult.data.backFInfo.childFuelTax;
            info1.cabin_desc = tempResult.data.backFInfo.cabin_desc;
            info1.cabinDesc = tempResult.data.backFInfo.cabin_desc;
            info1.planetype = tempResult.data.backFInfo.planetype;
            info1.planeFullType = tempResult.data.backFInfo.planetype;
            info1.meal = tempResult.data.backFInfo.meal;
            info1.correct = tempResult.data.backFInfo.correct;
            // After this line bkResult.data.backFInfo holds the single return leg.
            bkResult.data.backFInfo.add(info1);

            // Price, inventory, policy and insurance values come from the round-trip data itself
            // rather than from either leg, so there is one set per booking.
            bkResult.data.yPrice = tempResult.data.yPrice;
            bkResult.data.printPrice = tempResult.data.printPrice;
            bkResult.data.discount = tempResult.data.discount;
            bkResult.data.detailprice = tempResult.data.detailprice;
            bkResult.data.tgq = tempResult.data.tgq;
            bkResult.data.policyType = tempResult.data.policyType;
            bkResult.data.productType = tempResult.data.productType;
            bkResult.data.policyId = tempResult.data.policyId;
            bkResult.data.isSlae = tempResult.data.isSlae;
            bkResult.data.isApply = tempResult.data.isApply;
            bkResult.data.bxInvoiceFee = tempResult.data.bxInvoiceFee;
            bkResult.data.insuranceMaxCount = tempResult.data.insuranceMaxCount;
            bkResult.data.insuranceMinCount = tempResult.data.insuranceMinCount;
            bkResult.data.defaultInsCount = tempResult.data.defaultInsCount;
            bkResult.data.vendorType = tempResult.data.vendorType;
            bkResult.data.wrapperId = tempResult.data.wrapperId;
            bkResult.data.domain = tempResult.data.domain;
            bkResult.data.provider = tempResult.data.provider;
            bkResult.data.providerTelephone = tempResult.data.providerTelephone;
            bkResult.data.providerLogo = tempResult.data.providerLogo;
            bkResult.data.extparams = tempResult.data.extparams;
            bkResult.data.totalCabinNum = tempResult.data.totalCabinNum;
            bkResult.data.cabinNum = tempResult.data.cabinNum;
            bkResult.data.childCabinNum = tempResult.data.childCabinNum;

            bkResult.data.idprice = tempResult.data.idprice;
            bkResult.data.idprice_type = tempResult.data.idprice_type;
            bkResult.data.sellPrice = tempResult.data.sellPrice;
            bkResult.data.sellPrice_type = tempResult.data.sellPrice_type;
            bkResult.data.childPrintPrice = tempResult.data.childPrintPrice;
            bkResult.data.childPrintPrice_type = tempResult.data.childPrintPrice_type;
            bkResult.data.defaultAddress = tempResult.data.defaultAddress;
            bkResult.data.child2Man = tempResult.data.child2Man;
            bkResult.data.childHint = tempResult.data.childHint;
            bkResult.data.isSpeprice = tempResult.data.isSpeprice;
            bkResult.data.spepricenotice = tempResult.data.spepricenotice;
            bkResult.data.ticketTime = tempResult.data.ticketTime;
            bkResult.data.ticketTimeDesc = tempResult.data.ticketTimeDesc;
            bkResult.data.ticketTimeNotice = tempResult.data.ticketTimeNotice;
            bkResult.data.ttsSource = tempResult.data.ttsSource;
            bkResult.data.isDbtShow = tempResult.data.isDbtShow;
            bkResult.data.avInvalidTime = tempResult.data.avInvalidTime;
            // insurCount is only written when the source is a round trip.
            bkResult.data.insurCount = tempResult.data.insurCount;
            bkResult.data.insuranceNote = tempResult.data.insuranceNote;
            bkResult.data.specialRuleTitle = tempResult.data.specialRuleTitle;
            bkResult.data.specialRuleConent = tempResult.data.specialRuleConent;
            bkResult.data.domesticAutoFillOrderForm = tempResult.data.autoFillFormInfo;
            bkResult.data.buyInsuranceTip = tempResult.data.buyInsuranceTip;

            bkResult.data.priceChangeTitle = tempResult.data.priceChangeTitle;
            bkResult.data.priceChangeNotice = tempResult.data.priceChangeNotice;

            bkResult.data.specialChild = tempResult.data.specialChild;

            bkResult.data.childRefundDesc = tempResult.data.childRefundDesc;
            bkResult.data.tips = tempResult.data.tips;
            bkResult.data.priceInfo = tempResult.data.priceInfo;
            bkResult.data.expressOuterTip = tempResult.data.expressOuterTip;
            // Fields of bkResult that neither branch writes are left as they were before the call.
            bkResult.data.isPreauth = tempResult.data.isPreauth;
        }
    }
}

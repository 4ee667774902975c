// Stand-in backend (see StubServer): sign-in, the user's own records (profile, contacts, addresses, bank
// cards, member cards, coupons, messages), money (account, bills, red packets) and the lookups only a
// server knows (cities, places, app version, start page). Sign-in, certification and payment
// providers (WeChat, Alipay, Zhima) are outside services: their endpoints answer not signed in / unpaid.
package com.lanbevel.bjser.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static com.lanbevel.bjser.server.StubServer.*;

final class AccountApi {

    static void register(StubServer s) {
        // ---- sign-in ----
        s.on("services/app/MsgCode/GetMsgCode", c -> sendCode(s, c, true));
        s.on("services/app/MsgCode/GetBindPhoneMsgCode", c -> {
            JSONObject me = c.me(), other = s.userByPhone(c.str("phoneNumber"));
            if (other != null && other != me) throw fail("该手机号已被其他账号绑定");
            return sendCode(s, c, false);
        });
        s.on("ImageCode/GetImageCodeAsync", c -> {
            String code = String.valueOf(1000 + s.random.nextInt(9000));
            s.imageCodes.put(c.str("phoneNumber"), code);
            return png(code);
        });
        s.on("TokenAuth/PhoneNumberWithCaptchaLogin", c -> signIn(s, c, null));
        s.on("TokenAuth/GenWxMpTokenAsync", c -> signIn(s, c, "wechatIsBind"));
        s.on("TokenAuth/GenAliMpTokenAsync", c -> signIn(s, c, "alipayIsBind"));
        s.on("TokenAuth/GetAliUserAuth", c -> {
            throw fail("支付宝授权服务未接入");
        });
        s.on("services/app/User/SignOut", c -> {
            Integer id = c.me().getInteger("id");
            s.tokens.values().removeIf(id::equals);
            return null;
        });
        s.on("services/app/User/ChangeBindPhoneNumber", c -> {
            JSONObject u = c.me();
            String phone = c.str("newPhoneNumber");
            if (!c.str("bindCaption").equals(s.smsCodes.get(phone))) throw fail("验证码错误或已过期");
            if (s.userByPhone(phone) != null) throw fail("该手机号已被其他账号绑定");
            s.smsCodes.remove(phone);
            u.put("phoneNumber", phone);
            return null;
        });
        s.on("services/app/User/BindWechat", c -> {
            c.me();
            throw fail("微信授权服务未接入");
        });
        s.on("services/app/User/BindAlipay", c -> {
            c.me();
            throw fail("支付宝授权服务未接入");
        });
        s.on("services/app/User/UnBindWechat", c -> done(c.me().put("wechatIsBind", false)));
        s.on("services/app/User/UnBindAlipay", c -> done(c.me().put("alipayIsBind", false)));
        s.on("ZmCertify/Query", c -> {
            JSONObject u = c.me();
            if (!u.getBooleanValue("certified")) throw fail(410, "您还没有实名认证", "");
            return o("state", 1, "trueName", u.get("trueName"), "cardNo", u.get("cardNo"));
        });
        s.on("ZmCertify/Certify", c -> {
            c.me();
            if (c.str("certName").isEmpty()) throw fail("请输入真实姓名");
            if (!c.str("certNo").matches("\\d{17}[\\dXx]")) throw fail("身份证号码格式不正确");
            throw fail("芝麻认证服务未接入");
        });

        // ---- profile ----
        s.on("services/app/User/GetUserInfo", c -> {
            JSONObject u = c.me();
            if (c.d("latitude") != 0) u.fluentPut("latitude", c.d("latitude")).put("longitude", c.d("longitude"));
            if (!c.str("areaCode").isEmpty()) u.put("areaCode", c.str("areaCode"));
            return o("id", u.get("id"), "phoneNumber", u.get("phoneNumber"), "nickName", u.get("nickName"),
                    "avatarUrl", u.get("avatarUrl"), "gender", u.get("gender"), "sign", u.get("sign"),
                    "emailAddress", u.get("emailAddress"), "isHasContacts", !list(u, "contacts").isEmpty(),
                    "isCertified", u.getBooleanValue("certified"), "isCredited", u.getDoubleValue("creditGold") > 0,
                    "creditScore", u.get("creditScore"), "freezeRedPacketState", u.get("redPacketState"));
        });
        s.on("services/app/User/UpdateUserInfo", c -> {
            JSONObject u = c.me();
            String nick = c.str("nickName");
            if (c.args.containsKey("nickName") && (nick.length() < 2 || nick.length() > 10)) throw fail("昵称长度为2-10位");
            if (c.args.containsKey("gender") && c.i("gender") != 1 && c.i("gender") != 2) throw fail("性别不正确");
            for (String k : new String[]{"nickName", "sign", "emailAddress", "avatarUrl"}) if (c.args.containsKey(k)) u.put(k, c.str(k));
            if (c.args.containsKey("gender")) u.put("gender", c.i("gender"));
            return null;
        });
        s.on("services/app/User/GetAccountSecurityInfo", c -> {
            JSONObject u = c.me();
            return o("phoneNumber", u.get("phoneNumber"), "alipayIsBind", u.get("alipayIsBind"), "wechatIsBind", u.get("wechatIsBind"));
        });
        s.on("services/app/CreditScore/GetCreditChangeRecord", c -> page(list(c.me(), "credits"), c));

        // ---- emergency contacts ----
        s.on("services/app/Contact/GetContacts", c -> list(c.me(), "contacts"));
        s.on("services/app/Contact/CreateNewContact", c -> {
            JSONObject u = c.me();
            if (c.str("name").isEmpty() || c.str("phone").isEmpty()) throw fail("输入不能为空");
            JSONObject x = o("id", s.nextId(), "name", c.str("name"), "phone", c.str("phone"));
            list(u, "contacts").add(x);
            return x.get("id");
        });
        s.on("services/app/Contact/UpdateContact", c -> {
            JSONObject x = need(byId(list(c.me(), "contacts"), "id", c.i("id")), "联系人");
            if (c.str("name").isEmpty() || c.str("phone").isEmpty()) throw fail("输入不能为空");
            x.fluentPut("name", c.str("name")).put("phone", c.str("phone"));
            return null;
        });
        s.on("services/app/Contact/DeleteContact", c -> done(list(c.me(), "contacts").remove(need(byId(list(c.me(), "contacts"), "id", c.i("Id")), "联系人"))));
        s.on("services/app/Contact/SendMsgToContact", c -> {
            JSONObject u = c.me();
            if (list(u, "contacts").isEmpty()) throw fail("请先设置紧急联系人");
            for (Object x : list(u, "contacts")) // SMS delivery is an outside service
                System.out.println("[StubServer] SMS to " + ((JSONObject) x).get("phone") + ": " + u.get("nickName")
                        + " 发出求助，位置 " + c.str("position") + " (" + c.str("latitude") + "," + c.str("longitude") + ")");
            list(u, "alarms").add(o("position", c.str("position"), "latitude", c.d("latitude"), "longitude", c.d("longitude"), "time", time(System.currentTimeMillis())));
            return null;
        });

        // ---- addresses ----
        s.on("services/app/Address/GetUserAddress", c -> list(c.me(), "addresses"));
        s.on("services/app/Address/AddAddressAsync", c -> {
            JSONArray all = list(c.me(), "addresses");
            JSONObject x = o("id", s.nextId(), "isDefault", all.isEmpty());
            all.add(address(x, c));
            return x.get("id");
        });
        s.on("services/app/Address/UpdateAsync", c -> done(address(need(byId(list(c.me(), "addresses"), "id", c.i("addressId")), "地址"), c)));
        s.on("services/app/Address/PutDefault", c -> {
            JSONArray all = list(c.me(), "addresses");
            JSONObject x = need(byId(all, "id", c.i("addressId")), "地址");
            for (Object a : all) ((JSONObject) a).put("isDefault", a == x);
            return null;
        });
        s.on("services/app/Address/DeleteAsync", c -> {
            JSONArray all = list(c.me(), "addresses");
            JSONObject x = need(byId(all, "id", c.i("addressId")), "地址");
            all.remove(x);
            if (x.getBooleanValue("isDefault") && !all.isEmpty()) all.getJSONObject(0).put("isDefault", true);
            return null;
        });

        // ---- bank cards, cash ----
        s.on("services/app/UserBank/GetUserBankList", c -> list(c.me(), "banks"));
        s.on("services/app/UserBank/AddBankAsync", c -> {
            JSONObject u = c.me();
            String number = c.str("cardNumber").replace(" ", "");
            if (!u.getBooleanValue("certified")) throw fail("请先完成实名认证");
            if (c.str("holder").isEmpty() || c.str("accountBank").isEmpty()) throw fail("输入不能为空");
            if (!number.matches("\\d{12,19}")) throw fail("银行卡号格式不正确");
            for (Object b : list(u, "banks")) if (number.equals(((JSONObject) b).get("cardNumber"))) throw fail("该银行卡已添加");
            JSONObject bank = null;
            for (Object b : s.seed.getJSONArray("banks")) if (bank == null && number.startsWith(((JSONObject) b).getString("bin"))) bank = (JSONObject) b;
            JSONObject x = o("userBankId", s.nextId(), "holder", c.str("holder"), "cardNumber", number, "accountBank", c.str("accountBank"),
                    "bankName", bank.get("bankName"), "bankLogo", bank.get("bankLogo"), "bankImageLogo", bank.get("bankLogo"), "bankImage", bank.get("bankImage"));
            list(u, "banks").add(x);
            return x.get("userBankId");
        });
        s.on("services/app/UserBank/DeleteBankAsync", c -> done(list(c.me(), "banks").remove(need(byId(list(c.me(), "banks"), "userBankId", c.i("userBankId")), "银行卡"))));
        // The red-packet cash-out sends the same request as the balance one: a cash-out (and its rule) is
        // from the wallet the user last opened, the red-packet screen (GetRedPacketView) or the account (GetUserAccount).
        s.on("services/app/CashOut/GetCashRule", c -> s.seed.get(c.meOrNull() != null && c.me().getBooleanValue("redPacketWallet") ? "redPacketCashRule" : "cashRule"));
        s.on("services/app/CashOut/RequestCashMoney", c -> {
            boolean red = c.me().getBooleanValue("redPacketWallet");
            JSONObject u = c.me(), rule = s.seed.getJSONObject(red ? "redPacketCashRule" : "cashRule");
            double m = c.d("money") > 0 ? c.d("money") : c.d("amount"), fee = m < rule.getDoubleValue("noFeesAmount") ? rule.getDoubleValue("cashFees") : 0;
            JSONObject bank = need(byId(list(u, "banks"), "userBankId", c.i("userBankId")), "银行卡");
            if (m < rule.getDoubleValue("minCashMoney") || m > rule.getDoubleValue("maxCashMoney")) throw fail(rule.getString("cashRuleInfo"));
            if (red && m + fee > u.getDoubleValue("unFreezeAmount")) throw fail("可提现红包不足");
            if (red) return done(u.put("unFreezeAmount", round2(u.getDoubleValue("unFreezeAmount") - m - fee)));
            if (m + fee > u.getDoubleValue("balance")) throw fail("余额不足");
            s.bill(u, 0, m + fee, "提现", bank.getString("bankName"), "CO" + s.nextId(), 0, true);
            list(u, "bills").getJSONObject(0).fluentPut("state", 0).put("formatState", "处理中");
            return null;
        });
        s.on("services/app/CashOut/CreidtGoldRefundRequest", c -> {
            JSONObject u = c.me();
            double gold = u.getDoubleValue("creditGold");
            if (gold <= 0) throw fail("您还没有缴纳诚信金");
            u.put("creditGold", 0.0);
            s.bill(u, 1, gold, "诚信金退回", "余额", "CG" + s.nextId(), 0, true);
            return null;
        });

        // ---- account, bills, coins ----
        s.on("services/app/Account/GetUserAccount", c -> {
            JSONObject u = c.me().fluentPut("redPacketWallet", false);
            return o("balanceAmount", u.get("balance"), "incomeAmount", u.get("income"), "consumAmount", u.get("consume"),
                    "bangCoin", u.get("coin"), "integral", 0);
        });
        s.on("services/app/Account/GetMonthlyBill", c -> {
            Map<String, JSONObject> months = new LinkedHashMap<>();
            for (Object x : page(inMonth(list(c.me(), "bills"), c), c)) {
                long t = ((JSONObject) x).getLongValue("time");
                String key = time(t, "yyyy-MM");
                JSONObject m = months.get(key);
                if (m == null) months.put(key, m = o("month", key, "formatMonth", time(t, "yyyy年MM月"), "monthBill", new JSONArray()));
                m.getJSONArray("monthBill").add(x);
            }
            return new ArrayList<Object>(months.values());
        });
        s.on("services/app/Account/GetMonthIncomeBill", c -> page(inMonth(payType(list(c.me(), "bills"), 1), c), c));
        s.on("services/app/Account/GetMonthConsumBill", c -> page(inMonth(payType(list(c.me(), "bills"), 0), c), c));
        s.on("services/app/Account/GetCoinMonthFlow", c -> page(inMonth(list(c.me(), "coins"), c), c));
        s.on("services/app/Account/GetCoinPrice", c -> s.seed.get("coinPrice"));

        // ---- red packets, invitations ----
        s.on("services/app/User/GetRedPacketView", c -> {
            JSONObject u = c.me().fluentPut("redPacketWallet", true);
            double published = 0, completed = 0;
            for (JSONObject t : s.tasks)
                if (t.getIntValue("userId") == u.getIntValue("id") && t.containsKey("payLog")) {
                    published += t.getJSONObject("payLog").getDoubleValue("payMoney");
                    if (t.getIntValue("taskState") >= 7) completed += t.getJSONObject("payLog").getDoubleValue("payMoney");
                }
            return o("freezeAmount", u.get("freezeAmount"), "publishAmount", round2(published), "completeAmount", round2(completed),
                    "unFreezeAmount", u.get("unFreezeAmount"), "unReceiveRedPacket", u.get("unReceiveRedPacket"),
                    "recordList", s.redFeed.subList(0, Math.min(20, s.redFeed.size())));
        });
        s.on("services/app/Account/GetRedPacket", c -> {
            JSONObject u = c.me(), rule = s.seed.getJSONObject("redPacket");
            if (u.getIntValue("unReceiveRedPacket") <= 0) throw fail("没有可领取的红包");
            double m = round2(rule.getDoubleValue("min") + s.random.nextDouble() * (rule.getDoubleValue("max") - rule.getDoubleValue("min")));
            u.fluentPut("unReceiveRedPacket", u.getIntValue("unReceiveRedPacket") - 1).fluentPut("redPacketState", 1)
                    .put("freezeAmount", round2(u.getDoubleValue("freezeAmount") + m));
            s.redFeed.add(0, o("avatar", u.get("avatarUrl"), "describe", u.get("nickName") + " 领取了" + money(m) + "元红包"));
            return m;
        });
        s.on("services/app/User/RefuseRedPacket", c -> done(c.me().fluentPut("redPacketState", -1).put("unReceiveRedPacket", 0)));
        s.on("services/app/Account/UnFreezeRedPacketRecord", c -> page(list(c.me(), "unfreezes"), c));
        s.on("services/app/Referrer/GetSpread", c -> o("totalAmount", 0, "monthlyBillList", page(inMonth(list(c.me(), "spreads"), c), c)));
        s.on("services/app/Coupon/GetFreeConponsReferrerInfo", c -> o("allReferrerCount", list(c.me(), "referrals").size(),
                "receiveCouponCount", 0, "progress", list(c.me(), "referrals").size() + "/" + s.seed.get("referrerTarget")));

        // ---- coupons, member cards ----
        s.on("services/app/Coupon/GetCouponTypes", c -> s.seed.get("couponTypes"));
        s.on("services/app/Coupon/GetUserConpons", c -> {
            List<Object> out = new ArrayList<>();
            for (Object x : coupons(c.me()))
                if (((JSONObject) x).getIntValue("state") == c.i("state") && (c.i("typeId") <= 0 || ((JSONObject) x).getIntValue("typeId") == c.i("typeId"))) out.add(x);
            return page(out, c);
        });
        s.on("services/app/CardBag/GetCardKinds", c -> {
            JSONObject u = c.meOrNull();
            List<Object> out = new ArrayList<>();
            for (Object k : s.seed.getJSONArray("cardKinds")) {
                JSONObject kind = (JSONObject) k;
                out.add(o("id", kind.get("id"), "name", kind.get("name"), "imageUrl", kind.get("imageUrl"), "iconUrl", kind.get("iconUrl"),
                        "discount", kind.get("discount"), "isOpened", u != null && byId(list(u, "cards"), "kindId", kind.getIntValue("id")) != null));
            }
            return page(out, c);
        });
        s.on("services/app/CardBag/ApplyCard", c -> {
            JSONObject u = c.me(), kind = need(byId(s.seed.getJSONArray("cardKinds"), "id", c.i("kindId")), "会员卡");
            if (byId(list(u, "cards"), "kindId", kind.getIntValue("id")) != null) throw fail("您已开通该会员卡");
            JSONObject card = o("id", s.nextId(), "kindId", kind.get("id"), "amount", 0.0);
            list(u, "cards").add(card);
            return card.get("id");
        });
        s.on("services/app/CardBag/GetUserCards", c -> {
            List<Object> out = new ArrayList<>();
            for (Object x : list(c.me(), "cards")) {
                JSONObject card = (JSONObject) x, kind = byId(s.seed.getJSONArray("cardKinds"), "id", card.getIntValue("kindId"));
                out.add(o("id", card.get("id"), "kindId", kind.get("id"), "kindName", kind.get("name"), "imageUrl", kind.get("imageUrl"),
                        "iconUrl", kind.get("iconUrl"), "discount", kind.get("discount"), "amount", card.get("amount")));
            }
            return page(out, c);
        });
        s.on("services/app/CardBag/GetUserCardInfo", c -> {
            JSONObject card = card(c.me(), c.i("cardId")), kind = byId(s.seed.getJSONArray("cardKinds"), "id", card.getIntValue("kindId"));
            JSONArray tags = new JSONArray();
            for (Object id : kind.getJSONArray("abilityIds")) {
                JSONObject ab = TaskApi.ability(s, (Integer) id);
                List<String> names = new ArrayList<>();
                for (Object t : ab.getJSONArray("tags")) names.add(((JSONObject) t).getString("tagName"));
                tags.add(o("abilityIcon", ab.get("iconUrl"), "abilityName", ab.get("name"), "tags", String.join("、", names)));
            }
            return o("userCardId", card.get("id"), "kindId", kind.get("id"), "name", kind.get("name"), "imageUrl", kind.get("imageUrl"),
                    "iconUrl", kind.get("iconUrl"), "discount", kind.get("discount"), "amount", card.get("amount"),
                    "abilityTags", tags, "rechargeRule", o("range", kind.get("range")));
        });
        s.on("services/app/CardBag/GetRechargeRecord", c -> page(list(card(c.me(), c.i("cardId")), "recharges"), c));
        s.on("services/app/CardBag/GetCardPayRecord", c -> page(list(card(c.me(), c.i("cardId")), "payments"), c));

        // ---- payments of the providers (outside services): unpaid ----
        for (String p : new String[]{"AliPay/PrepayCardRechargeOrder", "WxPay/PrepayCardRechargeOrderJson", "AliPay/PrepayCoinRechargeOrder",
                "WxPay/PrepayCoinRechargeOrderJson", "AliPay/PrepayCreditGoldOrder", "WxPay/PrepayCreditGoldOrderJson",
                "AliPay/PrepayServiceFeePayOrder", "WxPay/PrepayServiceFeePayOrderJson"})
            s.on(p, c -> {
                c.me();
                if (c.d("payMoney") <= 0) throw fail("支付金额不正确");
                throw unpaid();
            });

        // ---- messages ----
        s.on("services/app/Notice/GetNoticeList", c -> {
            JSONArray out = new JSONArray();
            for (Object x : s.seed.getJSONArray("noticeTypes")) {
                JSONObject type = (JSONObject) x;
                List<Object> mine = notices(c.me(), type.getIntValue("type"));
                int unread = 0;
                for (Object n : mine) if (((JSONObject) n).getIntValue("state") == 0) unread++;
                JSONObject last = mine.isEmpty() ? null : (JSONObject) mine.get(0);
                out.add(o("type", type.get("type"), "typeName", type.get("typeName"), "typeIcon", type.get("typeIcon"), "unReadCount", unread,
                        "message", last == null ? "暂无消息" : last.get("message"), "formatTime", last == null ? "" : last.get("formatNoticeTime")));
            }
            return o("noticeList", out);
        });
        s.on("services/app/Notice/GetSystemNoticeList", c -> page(notices(c.me(), 1), c));
        s.on("services/app/Notice/GetTaskNoticeList", c -> page(notices(c.me(), 2), c));
        s.on("services/app/Notice/SetNoticeRead", c -> done(need(byId(list(c.me(), "notices"), "id", c.i("noticeId")), "消息").put("state", 1)));
        s.on("services/app/Notice/DeleteNoticeAsync", c -> done(list(c.me(), "notices").remove(need(byId(list(c.me(), "notices"), "id", c.i("noticeId")), "消息"))));

        // ---- feedback, partners ----
        s.on("services/app/Feedback/InsertAsync", c -> {
            JSONObject u = c.me();
            if (c.str("content").isEmpty()) throw fail("请输入详细的描述内容");
            list(u, "feedbacks").add(o("content", c.str("content"), "imageList", c.arr("imageList"), "time", time(System.currentTimeMillis())));
            return null;
        });
        s.on("services/app/JoinUs/JoinUs", c -> {
            JSONObject u = c.me();
            for (String k : new String[]{"city", "name", "phone", "remark"}) if (c.str(k).isEmpty()) throw fail("请完整填写申请信息");
            list(u, "joinUs").add(o("city", c.str("city"), "name", c.str("name"), "phone", c.str("phone"), "remark", c.str("remark")));
            return null;
        });

        // ---- what only the server knows ----
        s.on("services/app/version/CheckVersion", c -> {
            JSONObject v = s.seed.getJSONObject("version");
            return o("isLatestVersion", compare(c.str("currentVersion"), v.getString("version")) >= 0, "version", v);
        });
        s.on("services/app/StartPage/GetStartPageInfo", c -> s.seed.get("startPage"));
        s.on("services/app/Activity/GetActivityInfo", c -> s.seed.get("activity"));
        s.on("services/app/CityCode/GetCityList", c -> s.seed.get("cities"));
        s.on("services/app/CityCode/GetChildrenArea", c -> {
            JSONObject areas = s.seed.getJSONObject("areas");
            String code = c.str("areaCode");
            JSONArray a = areas.getJSONArray(code);
            if (a == null && code.length() == 6) a = areas.getJSONArray(code.substring(0, 4) + "00");
            return a == null ? new JSONArray() : a;
        });
        s.on("CoordConver/BD09_To_GCJ02", c -> {
            double xPi = Math.PI * 3000.0 / 180.0, x = c.d("longitude") - 0.0065, y = c.d("latitude") - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi), theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
            return o("longitude", z * Math.cos(theta), "latitude", z * Math.sin(theta));
        });
        s.on("CoordConver/SearchNearByPlace", c -> {
            List<JSONObject> found = new ArrayList<>();
            for (Object p : s.seed.getJSONArray("places")) {
                JSONObject place = (JSONObject) p;
                if (place.getString("name").contains(c.str("KeyWord")) || place.getString("address").contains(c.str("KeyWord"))) found.add(place);
            }
            found.sort((a, b) -> Double.compare(far(a, c), far(b, c)));
            return o("results", page(found, c));
        });
        s.on("AliyunOSS/GenSecurityToken", c -> {
            // the ABP shape, and the STS fields at the top level too (OSSAuthCredentialsProvider reads those)
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject t = s.seed.getJSONObject("oss").clone().fluentPut("StatusCode", 200)
                    .fluentPut("Expiration", utc.format(new Date(System.currentTimeMillis() + 3600000L)));
            JSONObject out = t.clone().fluentPut("success", true).fluentPut("result", t);
            return new Raw("application/json; charset=utf-8", JSON.toJSONBytes(out));
        });
        s.on("QRCode/GetAbilityQRcode", c -> png("https://www.service.example/qrcode/" + c.i("userAbilityId")));
        s.on("QRCode/GetAppCircleQRCode", c -> png("https://www.app.example/promotion?userId=" + c.i("userId")));
        s.on("services/app/ServiceFee/GetServiceFeePayRule", c -> s.seed.get("serviceFeeRule"));
    }

    static ApiError unpaid() {
        return fail("支付未完成：支付服务未接入");
    }

    private static Object sendCode(StubServer s, Call c, boolean captcha) {
        String phone = c.str("phoneNumber");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        int sent = s.smsCount.getOrDefault(phone, 0);
        if (captcha && sent >= 3) { // from the fourth code for one phone on, an image code is needed
            String want = s.imageCodes.get(phone);
            if (c.str("imageCode").isEmpty()) throw fail(420, "请输入图形验证码", "");
            if (!c.str("imageCode").equalsIgnoreCase(want)) throw fail(420, "图形验证码错误", "");
            s.imageCodes.remove(phone);
        }
        s.smsCount.put(phone, sent + 1);
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("[StubServer] SMS code for " + phone + ": " + code); // SMS delivery is an outside service
        return null;
    }

    /** Sign-in by phone and SMS code; the WeChat and Alipay sign-ins send only the provider's code: 410 bind a phone. */
    private static Object signIn(StubServer s, Call c, String bound) {
        String phone = c.str("phoneNumber");
        if (bound != null && phone.isEmpty()) throw fail(410, "请先绑定手机号", "");
        if (phone.isEmpty() || c.str("captcha").isEmpty()) throw fail("手机号码和验证码不能为空");
        if (!c.str("captcha").equals(s.smsCodes.get(phone))) throw fail("验证码错误或已过期");
        s.smsCodes.remove(phone);
        JSONObject u = s.userByPhone(phone);
        if (u == null) u = newUser(s, phone);
        if (bound != null) u.put(bound, true);
        u.put("registrationId", c.str("registrationId"));
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, u.getInteger("id"));
        long ttl = 30L * 24 * 3600 * 1000;
        return o("accessToken", token, "encryptedAccessToken", token, "expireInSeconds", ttl / 1000,
                "userId", u.get("id"), "expirationTimestamp", System.currentTimeMillis() + ttl);
    }

    private static JSONObject newUser(StubServer s, String phone) {
        JSONObject n = s.seed.getJSONObject("newUser");
        long now = System.currentTimeMillis();
        JSONObject u = o("id", s.nextId(), "phoneNumber", phone, "nickName", n.getString("nickName") + phone.substring(7),
                "avatarUrl", n.get("avatarUrl"), "gender", 0, "sign", "", "emailAddress", "", "creditScore", 0, "creditGold", 0.0,
                "balance", 0.0, "income", 0.0, "consume", 0.0, "coin", 0.0, "certified", false, "trueName", "", "cardNo", "",
                "wechatIsBind", false, "alipayIsBind", false, "redPacketState", 0, "unReceiveRedPacket", 1, "freezeAmount", 0.0,
                "unFreezeAmount", 0.0, "latitude", 0.0, "longitude", 0.0, "areaCode", "", "creationTime", now);
        s.users.add(u);
        credit(u, n.getIntValue("creditScore"), "初始信用分");
        s.notice(u, 1, n.getString("noticeTitle"), n.getString("notice"), 0);
        for (Object k : n.getJSONArray("couponKinds")) {
            JSONObject kind = byId(s.seed.getJSONArray("couponKinds"), "id", (Integer) k);
            long end = now + kind.getLongValue("days") * 86400000L;
            list(u, "coupons").add(kind.clone().fluentPut("kindId", kind.get("id")).fluentPut("id", s.nextId()).fluentPut("state", 0)
                    .fluentPut("validEnd", end).fluentPut("formatValidTime", time(now, "yyyy.MM.dd") + "-" + time(end, "yyyy.MM.dd")));
        }
        return u;
    }

    static void credit(JSONObject u, int change, String describe) {
        u.put("creditScore", u.getIntValue("creditScore") + change);
        list(u, "credits").add(0, o("changeScore", change, "describe", describe, "formatCreationTime", time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")));
    }

    /** The user's coupons, an unused one past its end marked expired (-1). */
    static JSONArray coupons(JSONObject u) {
        for (Object x : list(u, "coupons"))
            if (((JSONObject) x).getIntValue("state") == 0 && ((JSONObject) x).getLongValue("validEnd") < System.currentTimeMillis()) ((JSONObject) x).put("state", -1);
        return list(u, "coupons");
    }

    private static JSONObject card(JSONObject u, int id) {
        JSONObject card = byId(list(u, "cards"), "id", id);
        return need(card != null ? card : byId(list(u, "cards"), "kindId", id), "会员卡");
    }

    private static JSONObject address(JSONObject x, Call c) {
        if (c.str("position").isEmpty()) throw fail("请选择地址");
        if (c.str("detailAddress").isEmpty()) throw fail("请输入详细地址");
        return x.fluentPut("latitude", c.d("latitude")).fluentPut("longitude", c.d("longitude")).fluentPut("position", c.str("position"))
                .fluentPut("detailAddress", c.str("detailAddress")).fluentPut("areaCode", c.str("areaCode")).fluentPut("tag", c.i("tag"));
    }

    private static List<Object> notices(JSONObject u, int type) {
        List<Object> out = new ArrayList<>();
        for (Object n : list(u, "notices")) if (((JSONObject) n).getIntValue("type") == type) out.add(n);
        return out;
    }

    private static List<Object> payType(List<Object> all, int payType) {
        List<Object> out = new ArrayList<>();
        for (Object x : all) if (((JSONObject) x).getIntValue("payType") == payType) out.add(x);
        return out;
    }

    /** Records of the year and month asked (year/month, any spelling), all of them when none is asked. */
    private static List<Object> inMonth(List<Object> all, Call c) {
        List<Object> out = new ArrayList<>();
        for (Object x : all) {
            long t = ((JSONObject) x).getLongValue("time");
            if ((c.i("year") == 0 || time(t, "yyyy").equals(String.valueOf(c.i("year"))))
                    && (c.i("month") == 0 || time(t, "M").equals(String.valueOf(c.i("month"))))) out.add(x);
        }
        return out;
    }

    private static double far(JSONObject place, Call c) {
        JSONObject l = place.getJSONObject("location");
        double a = l.getDoubleValue("lat") - c.d("Latitude"), b = l.getDoubleValue("lng") - c.d("Longitude");
        return a * a + b * b;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

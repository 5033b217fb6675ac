#!/usr/bin/env python3
"""Stand-in for the app's backend service, used by the tests and the start command.

One HTTP server for every host name the app calls (stubs/server/hosts maps them all to 127.0.0.1); it routes
by path only. Menus, news, articles, products, coupons and contacts come from seed.json; users, SMS codes,
orders, appointments, owner profiles, bills, votes, comments, hits and chat messages live in an sqlite file
(created with SCHEMA below when absent; the seed's bills are copied into it then, so their payment persists).
Tests may write to that file directly, e.g. a staff chat reply:
  INSERT INTO chat(groupid, user, content) VALUES ('1409126048', '<DeviceId>', '...')   (from_user 0 = staff)
Usage: python3 server.py [--port 80] [--db /tmp/service-example.db]
"""
import argparse, datetime, html, json, os, random, re, sqlite3, tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
SEED = json.load(open(os.path.join(HERE, 'seed.json'), encoding='utf-8'))
PAGE = 10
SCHEMA = """
CREATE TABLE user(id INTEGER PRIMARY KEY, groupid TEXT, name TEXT DEFAULT '', pwd TEXT DEFAULT '', tel TEXT DEFAULT '',
	email TEXT DEFAULT '', address TEXT DEFAULT '', num TEXT DEFAULT '', idstr TEXT, sh_name TEXT DEFAULT '',
	sh_tel TEXT DEFAULT '', sh_youbian TEXT DEFAULT '', sh_address TEXT DEFAULT '');
CREATE TABLE sms(tel TEXT PRIMARY KEY, code TEXT, expires TEXT, checked INTEGER DEFAULT 0);
CREATE TABLE orders(id INTEGER PRIMARY KEY, danhao TEXT, groupid TEXT, vipid TEXT, productid TEXT, datalistid TEXT,
	num INTEGER, name TEXT, tel TEXT, youbian TEXT, address TEXT, beizhu TEXT, pay_status TEXT DEFAULT '0',
	th_status TEXT DEFAULT '0', ps_status TEXT DEFAULT '0', ps_danhao TEXT DEFAULT '', xd_time TEXT);
CREATE TABLE appointment(id INTEGER PRIMARY KEY, groupid TEXT, devicenum TEXT, name TEXT, tel TEXT, time TEXT,
	beizhu TEXT, huifu TEXT DEFAULT '');
CREATE TABLE owner(vipid TEXT PRIMARY KEY, groupid TEXT, name TEXT, house TEXT, tel TEXT, phone TEXT, shuihao TEXT,
	dianhao TEXT, beizhu TEXT);
CREATE TABLE bill(id INTEGER PRIMARY KEY, house TEXT, type TEXT, time TEXT, money TEXT, state TEXT DEFAULT '0',
	ismoney TEXT DEFAULT '0', adddatetime TEXT DEFAULT '', danhao TEXT DEFAULT '');
CREATE TABLE vote(wid TEXT, choice INTEGER, n INTEGER, PRIMARY KEY(wid, choice));
CREATE TABLE comment(id INTEGER PRIMARY KEY, groupid TEXT, wid TEXT, text TEXT, created TEXT);
CREATE TABLE hit(groupid TEXT, adid TEXT, type TEXT, created TEXT);
CREATE TABLE chat(id INTEGER PRIMARY KEY, groupid TEXT, user TEXT, content TEXT, from_user INTEGER DEFAULT 0,
	created TEXT DEFAULT (datetime('now', 'localtime')), delivered INTEGER DEFAULT 0);
"""
USER_KEYS = ('id', 'name', 'pwd', 'tel', 'address', 'email', 'sh_name', 'sh_tel', 'sh_youbian', 'sh_address')
DB = None


def now():
	return datetime.datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def db():
	con = sqlite3.connect(DB, timeout=10)
	con.row_factory = sqlite3.Row
	return con


def init_db(path):
	global DB
	DB = path
	if not os.path.exists(path):
		with db() as con:
			con.executescript(SCHEMA)
			con.executemany('INSERT INTO bill(id, house, type, time, money) VALUES (:id, :house, :type, :time, :money)',
				SEED['bills'])


def js(rows):
	return json.dumps([{k: '' if v is None else str(v) for k, v in dict(r).items()} for r in rows], ensure_ascii=False)


def pick(items, keys):
	return [{k: i[k] for k in keys} for i in items]


def one(con, sql, *args):
	return con.execute(sql, args).fetchone()


def changed(con, sql, *args):
	return '1' if con.execute(sql, args).rowcount else '0'


# ---- configuration, menus, news ----

def first_page(q, con):
	return js([SEED['config']])


def loading(q, con):
	return js(pick([i for i in SEED['loading'] if i['is_show'] == (q('is_show') or i['is_show'])], ['imgurl']))


MENU_KEYS = ('id', 'title', 'en_title', 'gonggao', 'issy_show', 'click_type', 'bigimgurl', 'bgimgurl', 'logoimg',
	'leftimgurl', 'left_bgimgurl', 'left_img_type')


def menu_items(slot):
	# slot templates (mob4, mob6, mob7) fill numbered slots with the home items, which they mark "2"
	items = [dict(SEED['menu_common'], **m) for m in SEED['menu']]
	for m in items:
		if slot and m['issy_show'] == '1':
			m['issy_show'] = '2'
	return pick(items, MENU_KEYS)


def menu(q, con):
	return js(menu_items(False))


def menu_slots(q, con):
	return js(menu_items(True))


def menu_mob7(q, con):
	return js([SEED['about']] + menu_items(True))


def about(q, con):
	return js([SEED['about']])


def guanyu(q, con):
	return js([SEED['guanyu']])


def contact(q, con):
	return js([SEED['contact']])


def news(q, con):
	bigid, minid, showwz = q('bigid') or '0', q('minid') or '0', q('showwz') or '0'
	items = [n for n in SEED['news'] if n['bigid'] == bigid and n['showwz'] == showwz and minid in ('0', n['minid'])]
	return js(pick(items, ('id', 'title', 'newimgurl', 'yuantu', 'content', 'showtype', 'isshow', 'height')))


# ---- columns, articles, search, comments ----

def min_type(q, con):
	cats = SEED['categories']
	kids = [c for c in cats if c['bigid'] == q('bigid') and c['parent'] == (q('fenleiid') or '0')]
	return js([{'id': c['id'], 'title': c['title'], 'typefl': '1' if any(d['parent'] == c['id'] for d in cats) else '0'}
		for c in kids])


CONTENT_KEYS = ('id', 'titleimgurl', 'title', 'subtitle', 'content', 'newsct')


def page_of(items, page):
	return js(pick([dict(i, content=i['html']) for i in items[page * PAGE:(page + 1) * PAGE]], CONTENT_KEYS))


def with_kids(cid):
	# a category and, at any depth, its sub-categories
	return {cid}.union(*(with_kids(c['id']) for c in SEED['categories'] if c['parent'] == cid))


def data_list(q, con):
	minid = q('minid') or '0'
	cats = with_kids(minid)
	items = [c for c in SEED['contents'] if c['bigid'] == q('bigid') and (minid == '0' or c['minid'] in cats)]
	return page_of(items, int(q('page') or 0))


def search(q, con):
	# the shop's product search: the contents of the columns whose click_type is 6 or 8
	kw, shop = q('keyword'), [m['id'] for m in SEED['menu'] if m['click_type'] in ('6', '8')]
	items = [c for c in SEED['contents'] if kw and c['bigid'] in shop and (kw in c['title'] or kw in c['subtitle'])]
	return page_of(items, int(q('page') or 0))


def content(q, con):
	if q('type') == '1':
		return ''.join(m['html'] for m in SEED['menu'] if m['id'] == q('id'))
	body = ''.join(c['html'] for c in SEED['contents'] if c['id'] == q('id'))
	rows = con.execute('SELECT text, created FROM comment WHERE wid=? ORDER BY id', (q('id'),)).fetchall()
	if rows:
		body += '<h4>跟帖</h4>' + ''.join('<p>%s<br><small>%s</small></p>' % (html.escape(r['text']), r['created'])
			for r in rows)
	return body


def add_comment(q, con):
	con.execute('INSERT INTO comment(groupid, wid, text, created) VALUES (?, ?, ?, ?)',
		(q('mark'), q('wid'), q('title'), now()))
	return '1'


# ---- users ----

def user_json(row):
	return js([{k: row[k] for k in USER_KEYS}])


def login(q, con):
	u = q('tel') and one(con, 'SELECT * FROM user WHERE tel=? OR email=?', q('tel'), q('tel'))
	if not u:
		return 'noPerson'
	return user_json(u) + '|ok' if u['pwd'] == q('pwd') else 'fail'


def login_three(q, con):
	u = one(con, 'SELECT * FROM user WHERE idstr=? AND groupid=?', q('idstr'), q('groupid'))
	if u is None:
		con.execute('INSERT INTO user(groupid, idstr, name, address, num) VALUES (?, ?, ?, ?, ?)',
			(q('groupid'), q('idstr'), q('name'), q('location'), q('num')))
		u = one(con, 'SELECT * FROM user WHERE idstr=? AND groupid=?', q('idstr'), q('groupid'))
	return user_json(u)


def sms_code(q, con):
	if one(con, 'SELECT id FROM user WHERE tel=?', q('tel')):
		return '0'
	code = str(random.randint(100000, 999999))
	expires = (datetime.datetime.now() + datetime.timedelta(minutes=10)).strftime('%Y-%m-%d %H:%M:%S')
	con.execute('INSERT OR REPLACE INTO sms(tel, code, expires) VALUES (?, ?, ?)', (q('tel'), code, expires))
	return code


def sms_check(q, con):
	return changed(con, 'UPDATE sms SET checked=1 WHERE tel=? AND code=? AND expires>?', q('tel'), q('yzm'), now())


def email_taken(q, con):
	return '1' if q('email') and one(con, 'SELECT id FROM user WHERE email=?', q('email')) else '0'


def phone_free(q, con):
	return '0' if not q('tel') or one(con, 'SELECT id FROM user WHERE tel=?', q('tel')) else '1'


def register(q, con):
	if (not q('tel') or not one(con, 'SELECT tel FROM sms WHERE tel=? AND checked=1', q('tel'))
			or one(con, "SELECT id FROM user WHERE tel=? OR (email=? AND email<>'')", q('tel'), q('email'))):
		return 'fail'
	con.execute('INSERT INTO user(groupid, pwd, tel, email, num, address) VALUES (?, ?, ?, ?, ?, ?)',
		(q('groupid'), q('pwd'), q('tel'), q('email'), q('num'), q('address')))
	con.execute('DELETE FROM sms WHERE tel=?', (q('tel'),))
	return 'ok'


def find_pwd(q, con):
	return '1' if q('email') and one(con, 'SELECT id FROM user WHERE email=?', q('email')) else '0'


def set_name(q, con):
	return changed(con, 'UPDATE user SET name=? WHERE id=?', q('name'), q('id'))


def set_email(q, con):
	return changed(con, 'UPDATE user SET email=? WHERE id=?', q('email'), q('id'))


def set_pwd(q, con):
	u = one(con, 'SELECT pwd FROM user WHERE tel=?', q('tel'))
	if u is None or not q('newpwd'):
		return '1'
	if u['pwd'] != q('oldpwd'):
		return '2'
	con.execute('UPDATE user SET pwd=? WHERE tel=?', (q('newpwd'), q('tel')))
	return '0'


def set_phone(q, con):
	if not q('tel') or one(con, 'SELECT id FROM user WHERE tel=?', q('tel')):
		return '0'
	return changed(con, 'UPDATE user SET tel=? WHERE id=?', q('tel'), q('id'))


def set_address(q, con):
	return changed(con, 'UPDATE user SET sh_name=?, sh_tel=?, sh_youbian=?, sh_address=? WHERE id=?', q('sh_name'),
		q('sh_tel'), q('sh_youbian'), q('sh_address'), q('id'))


# ---- shop and orders ----

def product(pid):
	return next((p for p in SEED['products'] if p['id'] == pid), None)


def products(q, con):
	return js([p for p in SEED['products'] if p['datalistid'] == q('id')])


def add_order(con, danhao, productid, vipid, name, tel, youbian, address, beizhu, num, groupid):
	p = product(productid)
	if p is None or not num.isdigit() or not 0 < int(num) <= int(p['num']) or not danhao:
		return False
	con.execute('INSERT INTO orders(danhao, groupid, vipid, productid, datalistid, num, name, tel, youbian, address,'
		' beizhu, xd_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
		(danhao, groupid, vipid, productid, p['datalistid'], int(num), name, tel, youbian, address, beizhu, now()))
	return True


def insert_order(q, con):
	ok = add_order(con, *[q(k) for k in ('danhao', 'productid', 'vipid', 'name', 'tel', 'youbian', 'address',
		'beizhu', 'num', 'groupid')])
	return '1' if ok else '0'


def insert_more(q, con):
	records = [r.split('||') for r in q('more_str').split('|*') if r]
	if not records or any(len(r) != 10 for r in records):
		return '0'
	for r in records:
		if not add_order(con, *r):
			con.rollback()
			return '0'
	return '1'


def update_order(q, con):
	p = one(con, 'SELECT productid FROM orders WHERE id=?', q('orderId'))
	stock = int(product(p['productid'])['num']) if p else 0
	if not q('num').isdigit() or not 0 < int(q('num')) <= stock:
		return '0'
	return changed(con, "UPDATE orders SET name=?, tel=?, youbian=?, address=?, beizhu=?, num=? WHERE id=?"
		" AND pay_status='0'", q('name'), q('tel'), q('youbian'), q('address'), q('beizhu'), int(q('num')), q('orderId'))


def orders(q, con):
	sql, args = 'SELECT * FROM orders WHERE vipid=? AND groupid=?', [q('vipid'), q('groupid')]
	for k in ('pay_status', 'th_status'):
		if q(k):
			sql += ' AND %s=?' % k
			args.append(q(k))
	page = max(int(q('page') or 1), 1)
	rows = con.execute(sql + ' ORDER BY id DESC LIMIT ? OFFSET ?', args + [PAGE, (page - 1) * PAGE]).fetchall()
	out = []
	for r in rows:
		p = product(r['productid'])
		c = next(c for c in SEED['contents'] if c['id'] == r['datalistid'])
		out.append(dict(dict(r), productname=p['name'], jiesuanjia=p['js_price'], cankaojia=p['ck_price'],
			youfei=p['yf_price'] or '0', title=c['title'], subtitle=c['subtitle'], titleimgurl=c['titleimgurl']))
	return js(out)


def order_count(q, con):
	rows = con.execute('SELECT pay_status, th_status FROM orders WHERE vipid=? AND groupid=?',
		(q('vipid'), q('groupid'))).fetchall()
	states = [(r['pay_status'], r['th_status']) for r in rows]
	return ','.join(str(n) for n in (len(states), states.count(('1', '0')), states.count(('0', '0')),
		states.count(('2', '2')), states.count(('3', '0'))))


def receive(q, con):
	return changed(con, "UPDATE orders SET ps_status='2', pay_status='4' WHERE danhao=? AND ps_status='1'", q('danhao'))


# ---- appointments ----

def appt_time(text):
	m = re.match(r'^(\d{4})-(\d{1,2})-(\d{1,2}) (\d{1,2})[-:](\d{1,2})$', text.strip())
	try:
		return datetime.datetime(*map(int, m.groups())).strftime('%Y-%m-%d %H:%M') if m else None
	except ValueError:
		return None


def add_appt(q, con):
	t = appt_time(q('time'))
	if t is None or not q('name') or not q('tel'):
		return '0'
	con.execute('INSERT INTO appointment(groupid, devicenum, name, tel, time, beizhu) VALUES (?, ?, ?, ?, ?, ?)',
		(q('groupid'), q('deviceNum'), q('name'), q('tel'), t, q('beizhu')))
	return '1'


def appts(q, con):
	rows = con.execute('SELECT id, name, tel, time, beizhu, huifu FROM appointment WHERE groupid=? AND devicenum=?'
		' ORDER BY id DESC', (q('groupid'), q('deviceNum'))).fetchall()
	out = []
	for r in rows:
		t = datetime.datetime.strptime(r['time'][:16], '%Y-%m-%d %H:%M')
		out.append(dict(dict(r), time='%d-%d-%d %d:%02d' % (t.year, t.month, t.day, t.hour, t.minute)))
	return js(out)


def update_appt(q, con):
	t = appt_time(q('time'))
	if t is None:
		return '0'
	return changed(con, 'UPDATE appointment SET name=?, tel=?, time=?, beizhu=? WHERE id=? AND groupid=?',
		q('name'), q('tel'), t, q('beizhu'), q('id'), q('groupid'))


def delete_appt(q, con):
	return changed(con, 'DELETE FROM appointment WHERE id=? AND groupid=? AND devicenum=?',
		q('id'), q('groupid'), q('deviceNum'))


# ---- owner profile and bills ----

def get_owner(q, con):
	r = one(con, 'SELECT name, house, tel, phone, shuihao, dianhao, beizhu FROM owner WHERE vipid=?', q('vipid'))
	return js([r]) if r else '0'


def set_owner(q, con):
	vals = [q(k) for k in ('vipid', 'groupid', 'name', 'house', 'tel', 'phone', 'shuihao', 'dianhao', 'beizhu')]
	if not all(vals[:6]):
		return '0'
	con.execute('INSERT OR REPLACE INTO owner VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)', vals)
	return '1'


def bill(q, con):
	o = one(con, 'SELECT name, house FROM owner WHERE vipid=?', q('vipid'))
	if o is None:
		return '0'
	b = one(con, 'SELECT id, state, money, time FROM bill WHERE house=? AND type=? ORDER BY time DESC, id DESC',
		o['house'], q('type'))
	return js([dict(dict(b), name=o['name'], house=o['house'])]) if b else '2'


def pay_bill(q, con):
	return changed(con, "UPDATE bill SET state='1', ismoney='0', adddatetime=?, danhao=? WHERE id=? AND type=?"
		" AND state='0'", now()[:16], q('danhao'), q('wymoneyid'), q('type'))


def bill_history(q, con):
	o = one(con, 'SELECT house FROM owner WHERE vipid=?', q('vipid'))
	if o is None:
		return '0'
	rows = con.execute("SELECT id, state, money, ismoney, time, CASE type WHEN '1' THEN '3' ELSE type END AS type,"
		' adddatetime FROM bill WHERE house=? ORDER BY time DESC, id DESC', (o['house'],)).fetchall()
	return js(rows)


# ---- coupons, surveys, chat, statistics, version ----

def coupons(q, con):
	return js(pick([c for c in SEED['coupons'] if c['groupid'] == q('groupid')], ('id', 'title', 'subtitle', 'imgurl')))


def coupon(q, con):
	return ''.join(c['html'] for c in SEED['coupons'] if c['id'] == q('id'))


def survey(q, con):
	return js(pick([s for s in SEED['surveys'] if s['newid'] == q('newid')], ('id', 'title', 'content', 'daan')))


def votes(q, con):
	s = next((s for s in SEED['surveys'] if s['id'] == q('wid')), None)
	ct = int(q('ct') or 0) or (len(s['daan'].split('|')) if s else 1)
	n = dict(con.execute('SELECT choice, n FROM vote WHERE wid=?', (q('wid'),)).fetchall())
	return js([{'num': n.get(i, 0)} for i in range(ct)])


def vote(q, con):
	if not q('wid') or not q('choice').isdigit():
		return '0'
	con.execute('INSERT OR IGNORE INTO vote VALUES (?, ?, 0)', (q('wid'), int(q('choice'))))
	return changed(con, 'UPDATE vote SET n=n+1 WHERE wid=? AND choice=?', q('wid'), int(q('choice')))


def chat_send(q, con):
	if not q('content'):
		return '0'
	con.execute('INSERT INTO chat(groupid, user, content, from_user, created, delivered) VALUES (?, ?, ?, 1, ?, 1)',
		(q('groupid'), q('sendUserID'), q('content'), now()))
	return '1'


def chat_reply(q, con):
	# the staff replies not yet handed out, oldest first, as "date,text,0" records joined by "#$"; each goes out once
	rows = con.execute('SELECT id, content, created FROM chat WHERE user=? AND groupid=? AND from_user=0 AND delivered=0'
		' ORDER BY id', (q('sendUserID'), q('groupid'))).fetchall()
	if not rows:
		return 'no'
	con.executemany('UPDATE chat SET delivered=1 WHERE id=?', [(r['id'],) for r in rows])
	out = []
	for r in rows:
		t = datetime.datetime.strptime(r['created'][:16], '%Y-%m-%d %H:%M')
		out.append('%d-%d-%d %d:%d,%s,0' % (t.year, t.month, t.day, t.hour, t.minute, r['content']))
	return '#$'.join(out)


def tongji(q, con):
	con.execute('INSERT INTO hit VALUES (?, ?, ?, ?)', (q('groupid'), q('adid'), q('type'), now()))
	return '1'


def version(v):
	return [int(x) for x in re.findall(r'\d+', v)]


def new_version(q, con):
	newer = sorted((r for r in SEED['releases'] if version(r['ver']) > version(q('ver'))),
		key=lambda r: version(r['ver']), reverse=True)
	return js(pick(newer, ('remark', 'dowurl'))) if newer else '0'


ROUTES = {
	'/app/server/getConfig.php': first_page,
	'/app/server/getLoading.php': loading,
	'/app/server/getShouYeMenu.php': menu,
	'/server/getShouYeMenu.php': menu,
	'/app/server/getShouYeMenu_mob4.php': menu_slots,
	'/app/server/getShouYeMenu_mob6.php': menu_slots,
	'/app/server/getShouYeMenu_mob7.php': menu_mob7,
	'/app/server/getMob2.php': about,
	'/server/getMob2.php': about,
	'/app/server/getGuanYu.php': guanyu,
	'/app/server/getTel.php': contact,
	'/app/server/getNews.php': news,
	'/app/server/getMinType.php': min_type,
	'/app/server/getDataList.php': data_list,
	'/app/server/search.php': search,
	'/app/server/getContent.php': content,
	'/app/server/addComment.php': add_comment,
	'/app/server/vipLogin.php': login,
	'/app/server/login_three.php': login_three,
	'/app/server/snoopy/checkIsNewPhoneNum.php': sms_code,
	'/app/server/snoopy/checksmsyzm.php': sms_check,
	'/app/server/checkIsNewEmail.php': email_taken,
	'/app/server/checkIsNewPhoneNum.php': phone_free,
	'/app/server/register.php': register,
	'/app/server/findPwd.php': find_pwd,
	'/app/server/updateUserName.php': set_name,
	'/app/server/updateEmail.php': set_email,
	'/app/server/updateVipPwd.php': set_pwd,
	'/app/server/updateTelPhone.php': set_phone,
	'/app/server/updateAddress.php': set_address,
	'/app/server/getProduct.php': products,
	'/app/server/insertOrder.php': insert_order,
	'/app/server/insertOrderMore.php': insert_more,
	'/app/server/updateOrder.php': update_order,
	'/app/server/getOrder.php': orders,
	'/app/server/getOrderCount.php': order_count,
	'/app/server/shouhuo.php': receive,
	'/pelrania_app/server/insert2appointment.php': add_appt,
	'/app/server/getAppointment.php': appts,
	'/app/server/updateAppointment.php': update_appt,
	'/app/server/deleteAppointment.php': delete_appt,
	'/app/server/getyezhuxinxi.php': get_owner,
	'/app/server/setyezhuxinxi.php': set_owner,
	'/app/server/getwymoney.php': bill,
	'/app/server/updatewystatus.php': pay_bill,
	'/app/server/getjiaofeijl.php': bill_history,
	'/pelrania_app/server/getYouHuiHuoDong.php': coupons,
	'/app/server/getYouHuiHuoDong_Conut.php': coupon,
	'/server/getWenJun.php': survey,
	'/server/getWenJun_check.php': votes,
	'/server/subWenJuan.php': vote,
	'/send.php': chat_send,
	'/huifu.php': chat_reply,
	'/app/server/tongji.php': tongji,
	'/app/server/getNewVer.php': new_version,
}
IMAGE_DIRS = ('/img/', '/app/Uploads/')
PASSWORDS = ('pwd', 'oldpwd', 'newpwd')
TYPES = {'.png': 'image/png', '.jpg': 'image/jpeg'}


class Handler(BaseHTTPRequestHandler):
	def do_POST(self):
		body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
		self.do_GET(parse_qs(body, keep_blank_values=True))

	def do_GET(self, form=None):
		url = urlsplit(self.path)
		if url.path.startswith(IMAGE_DIRS):
			return self.image(os.path.basename(url.path))
		route = ROUTES.get(url.path)
		if route is None:
			return self.send_error(404)
		params = parse_qs(url.query, keep_blank_values=True)
		# a password is read from a POST body alone, never from the URL
		for k in PASSWORDS:
			params.pop(k, None)
		params.update(form or {})

		def q(name):
			# property URLs end in "?id=" and the client appends its own id=...: the last non-empty value wins
			vals = [v for v in params.get(name, []) if v]
			return vals[-1] if vals else ''
		con = db()
		try:
			with con:
				body = route(q, con)
		finally:
			con.close()
		self.reply(body.encode('utf-8'), 'text/html; charset=utf-8')

	def image(self, name):
		path = os.path.join(HERE, 'img', name)
		if os.path.splitext(name)[1] not in TYPES or not os.path.isfile(path):
			return self.send_error(404)
		with open(path, 'rb') as f:
			self.reply(f.read(), TYPES[os.path.splitext(name)[1]])

	def reply(self, data, ctype):
		self.send_response(200)
		self.send_header('Content-Type', ctype)
		self.send_header('Content-Length', str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def log_message(self, fmt, *args):
		pass


if __name__ == '__main__':
	ap = argparse.ArgumentParser(description='Stand-in backend for the app.')
	ap.add_argument('--port', type=int, default=80)
	ap.add_argument('--db', default=os.path.join(tempfile.gettempdir(), 'service-example.db'))
	args = ap.parse_args()
	init_db(args.db)
	ThreadingHTTPServer(('127.0.0.1', args.port), Handler).serve_forever()
